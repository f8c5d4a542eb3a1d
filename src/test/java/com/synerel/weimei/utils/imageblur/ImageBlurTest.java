/*
 * Checks the image blur helper and the tip dialog's blurred background, using a 5×5 black bitmap
 * with one white pixel in the centre.
 */
package com.synerel.weimei.utils.imageblur;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.synerel.weimei.AppTestBase;
import com.synerel.weimei.R;
import com.synerel.weimei.common.view.dialog.TipDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

public class ImageBlurTest extends AppTestBase {

	private static Bitmap whiteDotOnBlack() {
		Bitmap bmp = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.BLACK);
		bmp.setPixel(2, 2, Color.WHITE);
		return bmp;
	}

	@Test
	public void blurSpreadsLightToNeighboursAndDialogShowsBlurredImage() {
		Bitmap bmp = whiteDotOnBlack();
		// With radius 1 the centre's light spreads in place: the centre drops below white, its
		// direct neighbours and the diagonal (1,1) become non-black, and corner (0,0), two steps
		// away on both axes, stays black.
		ImageBlur.blurBitMap(bmp, 1);
		assertNotEquals(Color.WHITE, bmp.getPixel(2, 2));
		for (int[] p : new int[][] {{1, 2}, {3, 2}, {2, 1}, {2, 3}, {1, 1}}) {
			assertNotEquals(Color.BLACK, bmp.getPixel(p[0], p[1]));
		}
		assertEquals(Color.BLACK, bmp.getPixel(0, 0));

		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		TipDialog dialog = new TipDialog(a);
		dialog.show();
		Bitmap shown = whiteDotOnBlack();
		dialog.setBlurImage(shown);
		ImageView iv = (ImageView) dialog.findViewById(R.id.tips_blur_iv);
		// The dialog shows the very bitmap it was given. It also changes that bitmap in place
		// enough to reach corner (0,0), which radius 1 left black.
		assertSame(shown, ((BitmapDrawable) iv.getDrawable()).getBitmap());
		assertNotEquals(Color.BLACK, shown.getPixel(0, 0));
	}
}
