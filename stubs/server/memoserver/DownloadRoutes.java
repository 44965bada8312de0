// Part of the replacement server (see ReplacementServer): the routes of video downloads. The video
// files themselves are the media route of VideoRoutes (Content-Length, HEAD and Range).
package memoserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static memoserver.ReplacementServer.list;
import static memoserver.ReplacementServer.ok;

final class DownloadRoutes {
    private DownloadRoutes() {
    }

    static void register(ReplacementServer s) {
        // the downloads page: the videos of the downloaded files, by id (ids the catalog lacks are left out)
        s.routes.put("/core/lp/words_video/page/user/getVideoInfos", r -> {
            List<String> ids = r.params.get("videoIds[]");
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> v : list(s.catalog, "videos")) {
                if (ids != null && ids.contains(String.valueOf(v.get("id")))) {
                    found.add(s.videoInfoX(v));
                }
            }
            return ok(found);
        });
    }
}
