package com.dranotec.ui.entity;

import static org.robolectric.Shadows.shadowOf;
import com.dranotec.R;
import com.dranotec.ServerTestBase;
import com.dranotec.image.ImageCacheManager;
import com.dranotec.models.Entity.EntityCenter;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DbgTest extends ServerTestBase {
    @Test
    public void dbg() throws Exception {
        EntityActivity a = EntityTest.open(1);
        String url = EntityCenter.instance().getEntityById(1L).getImageUrl(2);
        System.out.println("DBG url " + url + " cached=" + ImageCacheManager.instance().getImageLoader().isCached(url, 0, 0));
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ImageCacheManager.instance().getImage(url, new com.android.volley.toolbox.ImageLoader.ImageListener() {
            public void onErrorResponse(com.android.volley.VolleyError e) { System.out.println("DBG err " + e + " " + e.getCause()); }
            public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer r, boolean imm) { System.out.println("DBG resp " + imm + " " + r.getBitmap()); }
        });
        System.out.println("DBG dialog " + ShadowDialog.getLatestDialog());
        for (int i = 0; i < 100; i++) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50); }
        System.out.println("DBG toast " + ShadowToast.getTextOfLatestToast() + " roots " + java.util.Arrays.toString(android.view.WindowManagerGlobal.getInstance().getViewRootNames()));
    }
}
