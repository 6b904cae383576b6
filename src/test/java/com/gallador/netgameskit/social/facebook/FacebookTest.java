/*
 * Exercises FacebookDialog and FBLikeButtonAndroid on the game started by GameTest. A request
 * dialog's text and buttons must reach the game as onDialogCompletes, in click order. The like
 * button is placed, styled, clicked and removed inside the banner layout over the content view.
 */
package com.gallador.netgameskit.social.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.widget.LikeView;
import com.gallador.cocoskit.nativeui.FBLikeButtonAndroid;
import com.milera.baseproject.GameTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class FacebookTest extends GameTest {

	private AlertDialog showRequestDialog() {
		// Values and keys are parallel arrays: "Play with me" goes with "message", and "friend_1"
		// with "to"; 2 is their count.
		FacebookDialog.show("apprequests", new String[] { "Play with me", "friend_1" }, new String[] { "message", "to" }, 2);
		idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void dialogSendSucceedsAndCancelFails() throws Exception {
		AlertDialog dialog = showRequestDialog();
		String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		// The app id is the manifest meta-data value that FacebookService reads.
		assertTrue(text.contains("app_id: YOUR_FACEBOOK_APP_ID"));
		assertTrue(text.contains("message: Play with me"));
		assertTrue(text.contains("to: friend_1"));

		// Positive is expected to report true and negative false. Each waits for idle and the GL
		// thread, because the result reaches the game there.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		awaitGLThread();
		showRequestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		awaitGLThread();
		assertEquals(Arrays.asList("onDialogCompletes(true)", "onDialogCompletes(false)"), nativeLog());
	}

	@Test
	public void likeButtonIsPlacedStyledAndRemoved() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		FBLikeButtonAndroid button = new FBLikeButtonAndroid();
		// Taken right after the button is made; it is expected to be the banner layout that
		// getBannerAdLayout adds last over the content.
		RelativeLayout layout = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);

		button.show();
		LikeView like = (LikeView) layout.getChildAt(0);
		// show adds the like view invisible; it is expected to be shown once an origin is set.
		assertEquals(View.INVISIBLE, like.getVisibility());
		button.setOrigin(40.6f, 25f);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) like.getLayoutParams();
		// 40.6 becomes 40, so the origin is truncated, not rounded.
		assertEquals(40, params.leftMargin);
		assertEquals(25, params.topMargin);
		assertTrue(button.isShown());

		// Style 1 maps to BOX_COUNT and an unknown 7 to STANDARD. Position 0 maps to INLINE and an
		// unknown 7 to BOTTOM.
		button.setLikeControlStyle(1);
		assertEquals(LikeView.Style.BOX_COUNT, like.getLikeViewStyle());
		button.setLikeControlStyle(7);
		assertEquals(LikeView.Style.STANDARD, like.getLikeViewStyle());
		button.setLikeControlAuxiliaryPosition(0);
		assertEquals(LikeView.AuxiliaryViewPosition.INLINE, like.getAuxiliaryViewPosition());
		button.setLikeControlAuxiliaryPosition(7);
		assertEquals(LikeView.AuxiliaryViewPosition.BOTTOM, like.getAuxiliaryViewPosition());

		// Idling lets the view be laid out, so it has a size; that size is expected to have been
		// reported to the game.
		idle();
		assertTrue(like.getWidth() > 0);
		assertTrue(nativeLog().contains("internalViewSizeChanged(" + like.getWidth() + ", " + like.getHeight() + ")"));
		// Clicking with no object id logs an error. After setObjectID, a click turns the label to
		// "Liked".
		like.performClick();
		assertTrue(log("FBLikeButtonAndroid_java").stream().anyMatch(line -> line.contains(" error: Bundle")));
		button.setObjectID("https://example.com/page");
		like.performClick();
		assertEquals("Liked", like.getText().toString());

		// hide detaches only the like view; cleanup also removes the layout from the content.
		button.hide();
		assertNull(like.getParent());
		button.cleanup();
		assertNull(layout.getParent());
	}
}
