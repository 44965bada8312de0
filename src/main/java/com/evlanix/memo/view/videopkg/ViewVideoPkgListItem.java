/*
 * Renders one video package as a clickable list cell: background picture, title, name, price,
 * update info, subscriber info and a subscribed mark, all read from a single VideoPkgBean.
 * updateContent is the single refresh path. It runs when views are bound and on every
 * setVideoPkgInfo, and does nothing until both the background image view and the bean exist. Each
 * update step then guards its own view, and the getters fall back to empty strings or false when
 * no bean is set. Tapping the background opens the package detail page for the current bean.
 */
package com.evlanix.memo.view.videopkg;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.memo.R;
import com.evlanix.memo.gui.pages.VideoPkgDetailsPage;
import com.evlanix.memo.gui.pages.VideoPkgDetailsPage_;
import com.evlanix.memo.modal.beans.videopkg.VideoPkgBean;
import com.evlanix.memo.picassohelp.PicassoHelp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.StringRes;

@EViewGroup(R.layout.view_video_pkg_list_item)
public class ViewVideoPkgListItem extends FrameLayout {
    /**
     * Resource values injected before views are bound, so the price text can use
     * freeVideoPkgPriceStr on the first refresh.
     */
    @StringRes(R.string.video_pkg_free_price_str)
    String freeVideoPkgPriceStr;
    @ColorRes(R.color.white)
    int whiteColor;
    @ColorRes(R.color.green_color)
    int blueColor;
    @ColorRes(R.color.text_color_light)
    int textColorLight;


    @ViewById
    View subscribedMark;
    @ViewById
    ImageView backgroundImageView;

    @ViewById
    TextView title;
    @ViewById
    TextView name;
    @ViewById
    TextView priceTextView;
    @ViewById
    TextView updateInfoTextView;
    @ViewById
    TextView bookInfoTextView;

    /**
     * Current package; null until setVideoPkgInfo, and setting null again leaves the last shown
     * content in place.
     */
    VideoPkgBean videoPkgInfo;

    public ViewVideoPkgListItem(Context context) {
        super(context);
    }

    public ViewVideoPkgListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewVideoPkgListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    protected void updateContent() {
        // The background image view serves as the sign that views are bound, since updateBgPic
        // passes it straight to the image loader without its own check.
        if (backgroundImageView != null && videoPkgInfo != null) {
            updateBgPic();
            updateTitle();
            updateName();
            updatePrice();
            updateUpdateInfo();
            updateBookInfo();
            updateBookMarkStatus();
        }
    }

    protected void updateName() {
        if (name != null) {
            name.setText(getVideoPkgName());
        }
    }

    protected void updateTitle() {
        if (title != null) {
            title.setText(getVideoPkgTitle());
        }
    }

    protected void updatePrice() {
        if (priceTextView != null) {
            final boolean isSubscribed = isSubscribed();
            // Subscribed packages show no price.
            priceTextView.setText(isSubscribed ? "" : getVideoPkgPriceStr());
        }
    }

    protected void updateUpdateInfo() {
        if (updateInfoTextView != null) {
            String updateInfoStr = getVideoPkgUpdateInfoStr();
            updateInfoTextView.setText(updateInfoStr);
            // Hidden when the info is null, empty or whitespace only; the isEmpty check comes
            // first so trim never runs on null. For example "  " is GONE and "3" is VISIBLE.
            updateInfoTextView.setVisibility(TextUtils.isEmpty(updateInfoStr) ||
                    TextUtils.isEmpty(updateInfoStr.trim()) ? View.GONE : View.VISIBLE);
        }
    }

    protected void updateBookInfo() {
        if (bookInfoTextView != null) {
            bookInfoTextView.setText(getVideoPkgBookInfoStr());
        }
    }

    protected void updateBookMarkStatus() {
        if (subscribedMark != null) {
            final boolean isSubscribed = isSubscribed();
            // INVISIBLE rather than GONE keeps the mark's space in the layout, so the cell does
            // not shift.
            subscribedMark.setVisibility(isSubscribed ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected void updateBgPic() {
        PicassoHelp.load(getBgUrl()).tag("Course_cell_photo_tag").placeholder(R.drawable.ic_course_template_default_bg)
                .fit().centerCrop().into(backgroundImageView);

    }

    /**
     * Opens a new details page for the current bean through PageActivity.setPage; taps before a
     * bean is set do nothing.
     */
    @Click(R.id.backgroundImageView)
    protected void onVideoPkgClicked() {
        if (videoPkgInfo != null) {
            VideoPkgDetailsPage videoPkgDetailsPage = new VideoPkgDetailsPage_();
            videoPkgDetailsPage.setVideoPkgBean(videoPkgInfo);
            PageActivity.setPage(videoPkgDetailsPage, true, true);
        }
    }

    protected String getVideoPkgTitle() {
        return videoPkgInfo == null ? "" : videoPkgInfo.getTitle();
    }

    protected String getVideoPkgName() {
        return videoPkgInfo == null ? "" : videoPkgInfo.getName();
    }

    /**
     * Returns empty when there is no bean or no price string, and the free-price resource for free
     * packages. Otherwise it returns the price string with the part from the slash to '期' shrunk.
     * The price string must contain both '/' and '期': indexOf returns -1 for a missing one, and
     * setSpan then rejects the range with an IndexOutOfBoundsException.
     */
    protected CharSequence getVideoPkgPriceStr() {
        CharSequence content = "";
        if (videoPkgInfo != null && !TextUtils.isEmpty(videoPkgInfo.getPriceStr())) {
            if (isVideoPkgFree()) {
                content = freeVideoPkgPriceStr;
            } else {
                String priceStr = videoPkgInfo.getPriceStr();
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(priceStr);
                content = spannableStringBuilder;
                int slashIndex = priceStr.indexOf("/");
                if (isVideoPkgFree()) {
                    spannableStringBuilder.setSpan(new StrikethroughSpan(), 0, slashIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Example: in "12/3期" the "/" is at 2 and "期" at 4, the last index, so spanEnd stays
                // 4 and the span covers "/3". If "期" is not last, spanEnd moves one past it so the
                // span includes it.
                int spanEnd = priceStr.indexOf("期");
                if (spanEnd != priceStr.length() - 1) {
                    spanEnd++;
                }
                // RelativeSizeSpan(0.8F) draws the covered text at 80 percent of the view's text
                // size; EXCLUSIVE_EXCLUSIVE keeps text later inserted at either end outside the
                // span.
                spannableStringBuilder.setSpan(new RelativeSizeSpan(0.8F), slashIndex, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return content;
    }

    protected String getVideoPkgUpdateInfoStr() {
        return videoPkgInfo == null ? "" : videoPkgInfo.getVideoPkgUpdateInfoStr();
    }

    protected String getVideoPkgBookInfoStr() {
        return videoPkgInfo == null ? "" : videoPkgInfo.getBookInfoStr();
    }


    protected String getBgUrl() {
        return videoPkgInfo == null ? "" : videoPkgInfo.getVideoPkgBgUrl();
    }

    /**
     * False with no bean, so the price shows and the subscribed mark hides.
     */
    protected boolean isSubscribed() {
        return videoPkgInfo != null && videoPkgInfo.isSubscribed();
    }

    private boolean isVideoPkgFree() {
        return videoPkgInfo != null && videoPkgInfo.isFree();
    }

    /**
     * Stores the bean and refreshes at once. Before views are bound this refresh does nothing, and
     * the binding step's own refresh fills the cell.
     */
    public void setVideoPkgInfo(VideoPkgBean videoPkgInfo) {
        this.videoPkgInfo = videoPkgInfo;
        updateContent();
    }

    public VideoPkgBean getVideoPkgInfo() {
        return videoPkgInfo;
    }
}
