/*
 * Stand-in for the Facebook SDK (sign-in/social service): a plain button reading "Like" or
 * "Liked", told apart by colour. A click with no object id reports an error bundle.
 */
package com.facebook.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;

/**
 * Liked state is local: setObjectId clears it, clicks flip it, and showState repaints text and
 * colour.
 */
public class LikeView extends Button {
	public enum Style { STANDARD, BOX_COUNT, BUTTON }

	public enum AuxiliaryViewPosition { INLINE, TOP, BOTTOM }

	public interface OnErrorListener {
		void onError(Bundle errorBundle);
	}

	private OnErrorListener onErrorListener;
	private String objectId;
	private boolean liked;
	private Style likeViewStyle = Style.STANDARD;
	private AuxiliaryViewPosition auxiliaryViewPosition = AuxiliaryViewPosition.BOTTOM;

	public LikeView(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		showState();
		setOnClickListener(v -> {
			if (objectId == null) {
				if (onErrorListener != null) {
					Bundle error = new Bundle();
					error.putString("error", "No object id to like");
					onErrorListener.onError(error);
				}
				return;
			}
			liked = !liked;
			showState();
		});
	}

	private void showState() {
		setText(liked ? "Liked" : "Like");
		setBackgroundColor(liked ? Color.rgb(0x2E, 0x7D, 0x32) : Color.rgb(0x3B, 0x59, 0x98));
	}

	public void setOnErrorListener(OnErrorListener listener) {
		onErrorListener = listener;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
		liked = false;
		showState();
	}

	/**
	 * Only stored, unlike the SDK view, whose layout follows the chosen style.
	 */
	public void setLikeViewStyle(Style style) {
		likeViewStyle = style;
	}

	public Style getLikeViewStyle() {
		return likeViewStyle;
	}

	public void setAuxiliaryViewPosition(AuxiliaryViewPosition position) {
		auxiliaryViewPosition = position;
	}

	public AuxiliaryViewPosition getAuxiliaryViewPosition() {
		return auxiliaryViewPosition;
	}
}
