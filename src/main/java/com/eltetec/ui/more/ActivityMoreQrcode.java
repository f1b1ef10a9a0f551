/*
 * Shows a user's card: nickname, avatar and a QR code whose content is QRCODE_PREFIX followed by
 * the user ID. onCreate takes the user from the intent extra, or falls back to the signed-in user
 * from MyApp, then sets the title. It fills the views only when a user with an ID exists.
 * createQrcode encodes the text with ZXing into a BitMatrix and copies it pixel by pixel into an
 * ARGB bitmap, which initView puts into the ImageView.
 */
package com.eltetec.ui.more;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.UsersItem;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.Common;
import com.eltetec.utils.DisplayUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 我的/他的二维码名片：头像、昵称和用户二维码。
 * Extra "userItem" (Serializable UsersExtendItem); when it is missing the signed-in user is shown.
 */
public class ActivityMoreQrcode extends ActivityProgressBase {

	/**
	 * Intent extra key for the user to show; onCreate reads it with getSerializableExtra, so
	 * callers must put a Serializable UsersItem under it.
	 */
	public static final String mParamUserItem = "userItem";

	/**
	 * 二维码内容前缀，后接用户ID
	 */
	public static final String QRCODE_PREFIX = "eltetec://user?userId=";

	private UsersItem mUser = null;
	private ViewTitle viewTitle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_qrcode);
		mUser = (UsersItem) getIntent().getSerializableExtra(mParamUserItem);
		// 个人主页尚未加载完成时传入的是null，使用当前登录用户
		if (mUser == null) {
			mUser = MyApp.getInstance().getThisUser();
		}
		initTitle();
		// Without a user or user ID the screen keeps only its title, because both the avatar URL
		// and the QR content are built from the ID.
		if (mUser != null && mUser.getUserID() != null) {
			initView();
		}
	}

	private void initTitle() {
		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		viewTitle.setBaseTitleText(R.string.title_qrcode);
	}

	private void initView() {
		TextView name = (TextView) findViewById(R.id.name);
		name.setText(mUser.getNickName());

		ImageView avatar = (ImageView) findViewById(R.id.avatar);
		// The avatar URL is built from the user ID with the 120x120 size and set as the view's tag
		// before the asynchronous load is started.
		String url = Common.getImageUrl(1, "120x120", String.valueOf(mUser.getUserID()));
		avatar.setTag(url);
		AsyncImageBufferLoader.getInstance().displayImage(avatar, url, 5);

		ImageView qrcode = (ImageView) findViewById(R.id.qrcode);
		// 220 dp is converted to pixels so the code keeps the same physical size on every screen
		// density; the same value is used for width and height, so the code is square.
		int size = DisplayUtil.dip2px(this, 220);
		Bitmap qrBitmap = createQrcode(QRCODE_PREFIX + mUser.getUserID(), size);
		if (qrBitmap != null) {
			qrcode.setImageBitmap(qrBitmap);
		}
	}

	/**
	 * 生成黑白二维码图片，失败时返回null
	 */
	private Bitmap createQrcode(String content, int size) {
		try {
			// UTF-8 keeps non-ASCII content encoded the same way on every device, and a margin of
			// 1 makes the quiet zone narrower than ZXing's default of 4 modules.
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content,
					BarcodeFormat.QR_CODE, size, size, hints);
			// The bitmap size is read back from the matrix rather than taken from size, because
			// the writer can return a larger matrix when the code needs more modules than size
			// allows.
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major index: with width 600, the module at x=3, y=2 lands at 2*600+3 =
					// 1203; set bits become black and all others white.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			// Encoding failed, for example because the content is too long; initView then leaves
			// the ImageView without a QR image.
			Log.e(TAG, "createQrcode", e);
			return null;
		}
	}
}
