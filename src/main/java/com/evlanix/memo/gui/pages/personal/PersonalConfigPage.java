/*
 * Shows the signed-in user's profile (avatar, nickname, birthday, sex, mobile) and sends edits
 * back to the server. updateContent copies the loaded profile into the views on each resume. Edits
 * to nickname, birthday or sex recompute mIsModified in afterTextChanged, which switches the
 * toolbar tick between its enabled and disabled drawables. Pressing the tick validates the
 * nickname and runs updateSelfInfo on a background thread; on success that reloads the profile
 * into mSelfInfo. Avatar changes go through GetFigureFromSystem: pick or capture, crop into a temp
 * file, then onActivityResult decodes, base64-encodes and uploads it and reloads the image.
 */
package com.evlanix.memo.gui.pages.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlanix.android.gui.BlockIconDialog;
import com.evlanix.android.gui.BlockSelectorDialog;
import com.evlanix.android.gui.gallery.ImageLoaderTask;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.gui.task.DataCacheManager;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.phone.SoftInputMethodHelper;
import com.evlanix.android.utils.ProgressWindowHelper;
import com.evlanix.android.utils.T;
import com.evlanix.memo.R;
import com.evlanix.memo.events.Events;
import com.evlanix.memo.gui.pages.base.toolbarpage.impls.ToolbarPage;
import com.evlanix.memo.gui.pages.main.MainPage_;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.modal.beans.user.UserBean;
import com.evlanix.memo.task.CheckLoginTask;
import com.evlanix.memo.utils.CommonUrlUtils;
import com.evlanix.memo.utils.ExceptionCatchRun;
import com.evlanix.memo.view.NormalDateSelectorDialog;
import com.evlanix.net.Utility;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SupposeBackground;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@EFragment
public class PersonalConfigPage extends ToolbarPage {

    /**
     * Crop output size passed as outputX/outputY to doCrop when a new avatar is requested.
     */
    private static final int DEFAULT_WIDTH_OF_FIGURE = 440;
    private static final int DEFAULT_HEIGHT_OF_FIGURE = 440;
    /**
     * Limit on the length, in characters, of the base64 avatar string: 1024 * 1024 = 1048576. A
     * longer encoding is refused before any upload.
     */
    private static final int MAX_FIGURE_DATA_SIZE = 1024 * 1024;

    /**
     * True while nickname, birthday or sex on screen differ from mSelfInfo. It sets the tick
     * drawable, and the save handler returns at once while it is false.
     */
    private boolean mIsModified = false;


    @ViewById
    LinearLayout bgLayout;

    @ViewById(R.id.figure_image_view)
    ImageView mFigureImageView;

    @ViewById(R.id.personal_cfg_person_nickname_edit)
    EditText personalCfgNicknameEdit;

    @ViewById(R.id.personal_cfg_person_birthday)
    TextView personalCfgBirthday;

    @ViewById(R.id.personal_cfg_person_sex)
    TextView personalCfgSex;

    @ViewById
    EditText personalCfgMobile;

    @ViewById
    View birthdayEditLockedIndicator;

    @ViewById
    View mobileEditLockedIndicator;

    @ViewById
    View nameEditLockIndicator;

    @StringRes(R.string.female)
    String femaleString;
    @StringRes(R.string.male)
    String maleString;
    @ViewById
    View sexLockIndicator;
    /**
     * Created in the constructor so onActivityResult can always reach it. It keeps the temp file
     * paths between the picker, camera and crop round trips.
     */
    private GetFigureFromSystem mGetFigureFromSystem;

    public PersonalConfigPage() {
        mActionBarLayoutId = R.layout.action_bar_with_right_button;
        // Starts with the disabled tick because nothing has been edited when the page opens.
        mRightImageButtonResourceId = R.drawable.tick_disabled;
        mTitleResId = R.string.person_config;
        mGetFigureFromSystem = new GetFigureFromSystem(this);
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreatePageView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        return inflater.inflate(R.layout.fragment_personal_config, null);
    }

    @Override
    public void onResumePage(boolean firstVisibility) {
        // Views are refilled only when the login check returns true. Because this runs on every
        // resume, unsaved on-screen edits are replaced by the stored profile.
        if (CheckLoginTask.checkAndJumpToLoginPage(true, false)) {
            updateContent();
        }
    }

    /**
     * Profile the fields are compared against. While it is null every getter returns "".
     * updateSelfInfo replaces it from its background thread after a successful save.
     */
    UserBean mSelfInfo = null;

    /**
     * mSelfInfo must be loaded before the setup calls, because the getters read it. Each setText
     * fires afterTextChanged, and a field not yet refilled can briefly set mIsModified. Once all
     * three fields are refilled, the last comparison clears it, and the button state is applied
     * after that.
     */
    protected void updateContent() {
        mSelfInfo = AccountRequest.getCurrentSelfInfo();
        setupFigure();
        setupUserName();
        setupBirthday();
        setupSex();
        setupMobileNumber();
        updateRightImageButtonState();
        updateFocus();
    }

    private void updateFocus() {
        // Moves focus onto the background layout so the nickname field is not left focused after a
        // refresh.
        bgLayout.requestFocus();
    }


    /**
     * The mobile field is not watched by afterTextChanged and is not part of the save parameters.
     * Text changed here neither enables the tick nor reaches the server.
     */
    private void setupMobileNumber() {
        if (personalCfgMobile != null) {
            personalCfgMobile.setText(getPhone());
        }
    }

    private void setupSex() {
        if (personalCfgSex != null) {
            personalCfgSex.setText(getSex());
        }

    }

    private void setupBirthday() {
        if (personalCfgBirthday != null) {
            personalCfgBirthday.setText(getBirthDay());
        }

    }

    private void setupUserName() {
        if (personalCfgNicknameEdit != null) {
            personalCfgNicknameEdit.setText(getNickName());
        }
    }

    // 隐藏键盘
    private void hideKeyBoard() {
        SoftInputMethodHelper.hideCurrentSoftInputMethod(personalCfgNicknameEdit);
    }

    private void setupFigure() {
        // Loads the avatar from the URL built from the current user ID, using RGB_565 and a
        // default placeholder. Called again after an avatar upload so the new image is shown.
        ImageLoaderTask task =
                ImageLoaderTask.Build(getSafeActivity())
                        .config(Bitmap.Config.RGB_565)
                        .placeHolder(R.drawable.icon_default_figure)
                        .setOnImageLoaderTaskLoadedListner(new ImageLoaderTask.OnImageLoaderTaskLoadedListner() {

                            @Override
                            public void onImageLoaded(final Bitmap bitmap) {
                                // Setting the bitmap runs inside ExceptionCatchRun, so an
                                // exception thrown here stays inside that wrapper instead of
                                // leaving the loader callback.
                                ExceptionCatchRun.run(() -> {
                                    mFigureImageView.setImageBitmap(bitmap);
                                });
                            }

                            @Override
                            public void onImageLoadFailed() {
                                // do nothing
                            }
                        });
        final String url = CommonUrlUtils.getUserPhotoImageUrlById(AccountRequest.getCurrentUserID());
        task.execute(url);
    }

    @Click(R.id.password_change_container)
    protected void onContainerClicked() {
        hideKeyBoard();
    }

    @Click(R.id.btLogout)
    protected void doLogout() {
        // doModal returns the id of the pressed button, and only the confirm id logs out. Leaving
        // the page after logout is handled by onLoginStatusChangedEvent.
        BlockSelectorDialog dlg = new BlockSelectorDialog(R.layout.dialog_exit_app);
        int dlgRet = dlg.doModal();
        switch (dlgRet) {
            case R.id.confirm_button:
                AccountRequest.logout();
                break;
            case R.id.cancel_button:
            default:
                // do nothing
                break;
        }
    }

    @Override
    public void onAddedToStack() {
        // Registration is tied to the page stack, not to resume or pause, so events also arrive
        // while the page is covered by another page.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRemoveFromStack() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Because the subscription is sticky, registering also delivers the last posted login event.
     * If the user is already logged out at that point, the page pops to the main page at once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginStatusChangedEvent(Events.OnAccountLoginEvent accountLoginEvent) {
        if (!accountLoginEvent.isLogin()) {
            PageActivity.popToPage(MainPage_.class, false, null);
        }
    }

    @Click(R.id.tvChangePass)
    protected void doChangePasswd() {
        PageActivity.setPage(new ResetPasswdPage_(), true);
    }

    @Click({R.id.personal_cfg_person_figure_container, R.id.personal_cfg_person_figure})
    protected void doChangedFigure() {
        hideKeyBoard();
        if (!isModifiable()) {
            T.showLong(R.string.cant_change_self_info_as_teacher);
            return;
        }

        BlockSelectorDialog photoSelectorDialog = new BlockSelectorDialog(
                R.layout.dialog_photo_selector);
        int result = photoSelectorDialog.doModal();
        switch (result) {
            case R.id.diagPhotoselectFromAlum:
                // Both sources use the same 440 x 440 crop size. Any other dialog result, such as
                // dismissing it, starts nothing.
                mGetFigureFromSystem.startRequestFigure(GetFigureFromSystem.GET_FIGURE_FROM_ALBUM,
                        DEFAULT_WIDTH_OF_FIGURE, DEFAULT_HEIGHT_OF_FIGURE);
                break;
            case R.id.diagPhotoselectFromCamera:
                mGetFigureFromSystem.startRequestFigure(GetFigureFromSystem.GET_FIGURE_FROM_CAMERA,
                        DEFAULT_WIDTH_OF_FIGURE, DEFAULT_HEIGHT_OF_FIGURE);
                break;
            default:
                break;
        }
    }

    @Click(R.id.personal_cfg_person_sex)
    protected void doChangeSex() {
        if (!isModifiable()) {
            T.showLong(R.string.cant_change_self_info_as_teacher);
            return;
        }

        // Only the text changes here. afterTextChanged then marks the page modified, and the save
        // handler turns the text back into is_male by comparing it with maleString.
        BlockSelectorDialog sexSelectorDialog = new BlockSelectorDialog(R.layout.dialog_sex_selector);
        int result = sexSelectorDialog.doModal();
        switch (result) {
            case R.id.dialogSexSelectFemale:
                personalCfgSex.setText(femaleString);
                break;
            case R.id.dialogSexSelectMale:
                personalCfgSex.setText(maleString);
                break;
            default:
                break;
        }
    }

    @Click(R.id.personal_cfg_person_birthday)
    protected void doChangeBirthDay() {
        if (!isModifiable()) {
            T.showLong(R.string.cant_change_self_info_as_teacher);
            return;
        }

        // The displayed date gets " 00:00:00" appended so the server-format parser can read it.
        // Empty text leaves an empty string, a parse failure is swallowed, and in both cases the
        // dialog opens at its own default date.
        String birthDayOfUser = personalCfgBirthday.getText().toString();
        String selectedDateString = "";
        if (!TextUtils.isEmpty(birthDayOfUser)) {
            selectedDateString = birthDayOfUser + " 00:00:00";
        }
        NormalDateSelectorDialog dlg = new NormalDateSelectorDialog();
        Calendar selectedDate = null;
        try {
            selectedDate = Utility.parseTimeFromServerFormat(selectedDateString);
        } catch (Exception e) {
        }
        if (selectedDate != null) {
            dlg.setCalendar(selectedDate);
        }
        int dlgRet = dlg.doModal();
        switch (dlgRet) {
            // Only a confirmed dialog writes the newly formatted date back, and that write fires
            // afterTextChanged.
            case Activity.RESULT_OK:// confirmed
                personalCfgBirthday
                        .setText(com.evlanix.memo.view.Utility.getDateTimeOfYYYYMMDD(dlg.getSelectDate()
                                .getTime()));
                break;
            default:
                break;
        }
    }

    /**
     * The getters return "" when no profile is loaded, which is the value the edited fields are
     * then compared against.
     */
    private String getNickName() {
        return mSelfInfo == null ? "" : mSelfInfo.getNickname();
    }

    private String getBirthDay() {
        return mSelfInfo == null ? "" : mSelfInfo.getBirthDate();
    }

    private String getSex() {
        // Maps the stored boolean to the localized label. For example, a stored male profile
        // yields maleString, so choosing female in the dialog makes the sex comparison in
        // afterTextChanged differ.
        return mSelfInfo == null ? "" : (mSelfInfo.isIsMale() ? maleString : femaleString);
    }

    private String getPhone() {
        return mSelfInfo == null ? "" : mSelfInfo.getMobilePhone();
    }

    private boolean isModifiable() {
        return true;
    }

    @Click({R.id.personal_cfg_person_nickname_edit})
    protected void doClickOnEditTexts() {
        if (!isModifiable()) {
            T.showLong(R.string.cant_change_self_info_as_teacher);
            return;
        }
    }


    /**
     * Also fired by the setText calls in updateContent. All three fields are compared against the
     * loaded profile, so setting one back to its stored value does not hide an edit in another.
     * The nickname is trimmed first, so added spaces alone do not count as a change.
     */
    @AfterTextChange({R.id.personal_cfg_person_nickname_edit,
            R.id.personal_cfg_person_birthday, R.id.personal_cfg_person_sex})
    protected void afterTextChanged(TextView tv, Editable text) {
        if (tv == personalCfgNicknameEdit || tv == personalCfgBirthday || tv == personalCfgSex) {
            // All three fields are re-read on each change, not just the one that fired. Restoring
            // one field therefore clears the flag only when the other two also match.
            mIsModified = !personalCfgNicknameEdit.getText().toString().trim().equals(getNickName())
                    || !personalCfgBirthday.getText().toString().equals(getBirthDay())
                    || !personalCfgSex.getText().toString().equals(getSex());
        }
        // Runs even for views outside the three checked ones, so the tick always shows the current
        // flag.
        updateRightImageButtonState();
    }

    /**
     * With REUSE propagation the method runs directly on the UI thread and is posted there
     * otherwise, which updateSelfInfo needs. The chosen drawable is also kept in
     * mRightImageButtonResourceId, so it survives when the button does not exist yet.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void updateRightImageButtonState() {
        if (mIsModified) {
            mRightImageButtonResourceId = R.drawable.tick_enabled;

        } else {
            mRightImageButtonResourceId = R.drawable.tick_disabled;
        }
        if (getRightImageButton() != null) {
            getRightImageButton().setImageResource(mRightImageButtonResourceId);
        }
    }

    @Override
    protected void onAciontBarRightButtonClicked(View v) {
        if (!mIsModified) {
            return;
        }

        hideKeyBoard();

        final String nickname = personalCfgNicknameEdit.getText().toString().trim();
        // The trimmed nickname must be 1 to 10 characters and not all digits. For example, "" and
        // an 11-character name fail the length check, while "2024" passes it and is then refused
        // as digits only.
        if (nickname.length() == 0 || nickname.length() > 10) {
            personalCfgNicknameEdit.setError(getResById(R.string.request_correct_nikename, ""));
            personalCfgNicknameEdit.requestFocus();
            return;
        } else {
            if (TextUtils.isDigitsOnly(nickname)) {
                personalCfgNicknameEdit.setError(getResById(R.string.request_no_digital_nikename, ""));
                personalCfgNicknameEdit.requestFocus();
                return;
            } else {
                // Valid input clears any earlier error and moves focus off the edit text before
                // the request is built.
                personalCfgNicknameEdit.setError(null);
                bgLayout.requestFocus();
            }
        }

        ((PageActivity) getSafeActivity()).hideCurrentSoftInputMethod();

        HashMap<String, Object> params = new HashMap<String, Object>();

        // The nickname is trimmed again so the sent value matches the one just validated.
        params.put("nickname", personalCfgNicknameEdit.getText().toString().trim());
        // birth_date is left out when no date is shown, so an empty birthday is never sent.
        if (personalCfgBirthday.getText().toString().length() != 0) {
            params.put("birth_date", personalCfgBirthday.getText().toString());
        }
        // is_male is 1 only when the text equals maleString. An empty or female label sends 0.
        params.put("is_male", personalCfgSex.getText().toString().equals(maleString) ? 1 : 0);
        updateSelfInfo(params);
    }

    @Override
    public boolean onGoPreviousPage() {
        hideKeyBoard();
        return super.onGoPreviousPage();
    }

    /**
     * Runs on a background thread and blocks on syncCall. The progress window shown first is
     * hidden on every branch below, each before its toast or dialog. A null result or null data
     * counts as failure.
     */
    @Background
    protected void updateSelfInfo(HashMap<String, Object> params) {
        ProgressWindowHelper.showProgressWindow();

        DataCacheManager.Result result = DataCacheManager.sTheOne.syncCall(
                AccountRequest.class,
                "updateSelfInfo", new Object[]{params},
                WebTaskListener.sDefault, "onProcessTaskMessage",
                Long.MIN_VALUE, false, true);

        if (result == null || result.getData() == null) {
            ProgressWindowHelper.hideProgressWindow();
            T.showLong(R.string.update_self_info_failed);
            return;
        }

        JSONObject jsonRet = (JSONObject) result.getData();
        int status_code = jsonRet.optInt("code");
        if (status_code == AccountRequest.CODE_OK) {
            // After a successful update the profile is fetched again so mSelfInfo matches the
            // server and later comparisons start from the saved values. mIsModified is reset here
            // because no setText fires. If the reload fails, the flag stays true so the user can
            // press save again.
            result = reloadSelfInto();
            if (result != null && result.getData() != null) {
                mSelfInfo = (UserBean) result.getData();
                T.showLong(R.string.update_self_info_successful);
                mIsModified = false;
                updateRightImageButtonState();
                ProgressWindowHelper.hideProgressWindow();
            } else {
                ProgressWindowHelper.hideProgressWindow();
                T.showLong(R.string.update_self_info_failed);
            }
        } else if (status_code == AccountRequest.CODE_INVALID_CHARACTERS) {
            ProgressWindowHelper.hideProgressWindow();
            // 包含非法字符
            BlockIconDialog dlg = new BlockIconDialog(R.drawable.failed, R.string.invalid_characters);
            dlg.doModal();
        } else if (status_code == AccountRequest.CODE_USER_NAME_DUMPLICATED) {
            ProgressWindowHelper.hideProgressWindow();
            // 用户名重复
            BlockIconDialog dlg = new BlockIconDialog(R.drawable.failed, R.string.user_name_dumplicated);
            dlg.doModal();
        } else {
            ProgressWindowHelper.hideProgressWindow();
            T.showLong(R.string.update_self_info_failed);
        }
    }

    /**
     * Must run off the UI thread. The getSelfInfo entry is cleared before the call so the result
     * reflects the update just posted; 1000L * 60 * 5 evaluates to 300000.
     */
    @SupposeBackground
    protected DataCacheManager.Result reloadSelfInto() {
        DataCacheManager.sTheOne.clear(AccountRequest.class, "getSelfInfo", null);
        return DataCacheManager.sTheOne.syncCall(AccountRequest.class,
                "getSelfInfo", null, WebTaskListener.sDefault,
                "onProcessTaskMessage", 1000L * 60 * 5,
                false, true);
    }


    /*
     * 选择用户头像的处理
     */
    public class GetFigureFromSystem {

        /**
         * Request codes route results in onActivityResult. The first two start the pick or
         * capture, and CROP_FIGURE is the second round trip for either source.
         */
        private static final int GET_FIGURE_FROM_ALBUM = 100;
        private static final int GET_FIGURE_FROM_CAMERA = 101;
        private static final int CROP_FIGURE = 102;
        private static final String CROP_INTENT_URI = "com.android.camera.action.CROP";

        private Fragment mFragment;
        private Intent mIntent;

        /**
         * Both files share one random UUID name in the external storage root. The high-res file
         * receives the camera shot and is deleted after cropping; the low-res file, prefixed
         * "thumb_", receives the crop output.
         */
        private File mTempFileOfHighRes;
        private File mTempFileOfLowRes;
        private int mWidth;
        private int mHeight;

        public GetFigureFromSystem(Fragment fragment) {
            mFragment = fragment;
        }

        /**
         * External storage is checked first, since both temp files live there. Each accepted call
         * makes new file names and replaces the stored size and paths. Album picks never write the
         * high-res file, and other request codes start nothing.
         */
        public void startRequestFigure(int requestCode, int width, int height) {
            if (!com.evlanix.memo.view.Utility.isExternalFolderPrepared()) {
                String sdCardErrString = getString(R.string.sd_card_not_ready);
                BlockIconDialog blockPopupDialog = new BlockIconDialog(R.drawable.failed, sdCardErrString);
                blockPopupDialog.doModal();
                return;
            }

            if (requestCode == GET_FIGURE_FROM_CAMERA || requestCode == GET_FIGURE_FROM_ALBUM) {
                mWidth = width;
                mHeight = height;
                String tempFileName = UUID.randomUUID().toString() + ".jpg";
                mTempFileOfHighRes = new File(Environment.getExternalStorageDirectory(), tempFileName);
                mTempFileOfLowRes = new File(Environment.getExternalStorageDirectory(), "thumb_" + tempFileName);
                if (requestCode == GET_FIGURE_FROM_CAMERA) {
                    mIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                    mIntent.putExtra("return-data", false);
                    mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFileOfHighRes));

                } else if (requestCode == GET_FIGURE_FROM_ALBUM) {
                    mIntent = new Intent(Intent.ACTION_PICK);
                    mIntent.setType("image/*");
                }
                mFragment.startActivityForResult(mIntent, requestCode);
            }
        }

        /**
         * Returns the cropped file path only for CROP_FIGURE, when storage is ready; every other
         * case returns null. Camera results crop the temp file and album results crop the returned
         * URI. resultCode is not checked here because the page's handler filters cancellations
         * first.
         */
        public String onActivityResult(int requestCode, int resultCode, Intent data) {
            String ret = null;
            switch (requestCode) {
                case GET_FIGURE_FROM_CAMERA: {
                    if (com.evlanix.memo.view.Utility.isExternalFolderPrepared() && mTempFileOfHighRes != null) {
                        doCrop(Uri.fromFile(mTempFileOfHighRes), mWidth, mHeight);
                    }
                }
                break;
                case GET_FIGURE_FROM_ALBUM: {
                    if (data != null) {
                        doCrop(data.getData(), mWidth, mHeight);
                    }
                }
                break;
                case CROP_FIGURE:
                    if (mTempFileOfHighRes != null) {
                        Log.d("onActivityResult", ":" + mTempFileOfHighRes.getPath());
                        mTempFileOfHighRes.delete();
                    }
                    if (com.evlanix.memo.view.Utility.isExternalFolderPrepared() && mTempFileOfLowRes != null) {
                        ret = mTempFileOfLowRes.getPath();
                    }
                    break;
                default:
                    break;
            }

            return ret;
        }


        /**
         * Asks for a square crop (aspect 4:4) scaled to width x height as JPEG, written to
         * mTempFileOfLowRes instead of being returned in the intent.
         */
        private void doCrop(Uri uri, int width, int height) {
            Intent intent = new Intent(CROP_INTENT_URI);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 4);
            intent.putExtra("aspectY", 4);
            intent.putExtra("outputX", width);
            intent.putExtra("outputY", height);
            intent.putExtra("scale", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFileOfLowRes));

            mFragment.startActivityForResult(intent, CROP_FIGURE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel at any stage deletes the high-res temp file. That file exists only after a
        // camera capture.
        if (resultCode == Activity.RESULT_CANCELED || mGetFigureFromSystem == null) {
            if (mGetFigureFromSystem != null && mGetFigureFromSystem.mTempFileOfHighRes != null) {
                mGetFigureFromSystem.mTempFileOfHighRes.delete();
            }
            return;
        }
        // The cropped file is decoded and encoded inside updateUserFigure before it is deleted
        // here, so the deletion cannot come first.
        if (requestCode == GetFigureFromSystem.CROP_FIGURE) {
            String pathOfBitmap = mGetFigureFromSystem.onActivityResult(requestCode, resultCode, data);
            updateUserFigure(pathOfBitmap);
            if (pathOfBitmap != null) {
                File file = new File(pathOfBitmap);
                file.delete();
            }
        } else {
            mGetFigureFromSystem.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A file that fails to decode shows an error dialog. A null or over-limit base64 string shows
     * the size dialog. Otherwise the image goes up asynchronously as base64 jpg, and the added
     * listener reloads the avatar once the task reports back.
     */
    private void updateUserFigure(String pathOfBitmap) {
        Bitmap bitmap = BitmapFactory.decodeFile(pathOfBitmap);
        if (bitmap == null) {
            // 处理失败
            String getFigureFailedString = getString(R.string.get_new_figure_failed);
            BlockIconDialog blockPopupDialog = new BlockIconDialog(R.drawable.failed, getFigureFailedString);
            blockPopupDialog.doModal();
        } else {
            // 更新头像图片
            String base64OfBitmap = com.evlanix.memo.view.Utility.getBase64FromBitmap(bitmap);
            if (base64OfBitmap == null || base64OfBitmap.length() > MAX_FIGURE_DATA_SIZE) {
                String figureTooBigString = getString(R.string.new_figure_size_too_big);
                BlockIconDialog blockPopupDialog = new BlockIconDialog(R.drawable.failed, figureTooBigString);
                blockPopupDialog.doModal();
            } else {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("figure_data", base64OfBitmap);
                params.put("figure_ext", "jpg");
                params.put("figure_base64_encode", 1);
                DataCacheManager.sTheOne.ayncCall(AccountRequest.class,
                        "updateSelfInfo", new Object[]{params},
                        WebTaskListener.getDefaultTaskListenerChain().addListener(message -> {
                            setupFigure();
                            return null;
                        }), "onProcessTaskMessage"
                        , -1L, true, false);

            }
        }
    }
}
