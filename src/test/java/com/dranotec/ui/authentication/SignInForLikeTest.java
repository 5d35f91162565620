/*
 * Follows one like on a signed-out product page. Tapping the like icon on product 5 starts
 * LoginActivity. The test signs in with SignInTest.fill on a login screen built from that intent,
 * then waits until the cached entity reports liked. This shows the held-back like ran once sign-in
 * succeeded.
 */
package com.dranotec.ui.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dranotec.R;
import com.dranotec.ServerTestBase;
import com.dranotec.models.Entity.Entity;
import com.dranotec.models.Entity.EntityCenter;
import com.dranotec.ui.entity.EntityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A signed-out like asks for sign-in and runs once signed in. */
public class SignInForLikeTest extends ServerTestBase {
    @Test
    public void likeWhileSignedOutOpensLoginThenLikes() throws Exception {
        EntityActivity page = Robolectric.buildActivity(EntityActivity.class,
                new Intent().putExtra(EntityActivity.DATA_ENTITY_ID, 5L)).setup().get();
        Entity entity = EntityCenter.instance().getEntityById(5L);
        // Waiting for the title makes sure the product has loaded before the like icon is tapped.
        waitFor(() -> entity.getTitle() != null);
        page.findViewById(R.id.likeTypeIcon).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = SignInTest.fill(Robolectric.buildActivity(LoginActivity.class, next).setup().get(),
                "dave@dranotec.test", "dave123");
        waitFor(entity::isLiked);
        // After a successful sign-in the login screen closes itself.
        assertTrue(login.isFinishing());
    }
}
