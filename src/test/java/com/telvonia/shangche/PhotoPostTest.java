/*
 * Tests posting to the community with photos. The post screen's add cell opens a popup; the album
 * picks one photo; its back button leads to the folder list; a folder's grid picks another photo;
 * and its OK hands the selection back to the post screen. Bimp.tempSelectBitmap and
 * PublicWay.activityList are static and live across screens and tests, so each test starts by
 * clearing them. Pictures are seeded as media store rows backed by real JPEG files. The server's
 * recorded posts are checked for title, user id and content.
 */
package com.telvonia.shangche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.GridView;

import com.telvonia.shangche.photo.ui.PluginPhotoAlbumActivity;
import com.telvonia.shangche.photo.ui.PluginPhotoAllImageActivity;
import com.telvonia.shangche.photo.ui.PluginPhotoGalleryActivity;
import com.telvonia.shangche.photo.ui.PluginPhotoImageFolderActivity;
import com.telvonia.shangche.photo.ui.PluginPhotoMainActivity;
import com.telvonia.shangche.photo.utils.Bimp;
import com.telvonia.shangche.photo.utils.PublicWay;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhotoPostTest extends WithServer {
	/**
	 * Kept so that newIntent can hand the folder screen's result to this same post screen
	 * instance.
	 */
	private ActivityController<PluginPhotoMainActivity> mainController;
	private PluginPhotoMainActivity main;

	/** The post screen as the community page's doPostContent opens it. */
	@Before
	public void openPostScreen() {
		// Clearing these stops photos or screens left by an earlier test from showing up in this
		// one.
		Bimp.tempSelectBitmap.clear();
		PublicWay.activityList.clear();
		Intent intent = new Intent().putExtra("userid", "1001").putExtra("weibaid", "3");
		mainController = Robolectric.buildActivity(PluginPhotoMainActivity.class, intent).setup();
		main = mainController.get();
	}

	/** A picture on the phone: a media store row (in Pictures/), its file a small JPEG. */
	private static void picture(ContentResolver resolver, String name, int color) throws Exception {
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// Inserting the row lets the media store choose the file path. Querying DATA reads that
		// path back, so the JPEG is written at the path the row names, after its directory is
		// created.
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		Cursor c = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		c.moveToFirst();
		String path = c.getString(0);
		c.close();
		new File(path).getParentFile().mkdirs();
		jpeg(new File(path), 64, 48, color);
	}

	private static void tap(Activity screen, int gridId, int position) {
		GridView grid = (GridView) screen.findViewById(gridId);
		// Passes the child view, its position, and that position as the id, the way a touch on the
		// grid would.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private void post(String title, String text) {
		type(main, R.id.plugin_photo_title_textview, title);
		type(main, R.id.plugin_photo_intro_textview, text);
		more(main).performClick();
	}

	@Test
	public void twoPhotosFromTheAlbumArePostedWithTheText() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		picture(app.getContentResolver(), "a.jpg", Color.RED);
		picture(app.getContentResolver(), "b.jpg", Color.BLUE);

		// add cell -> "from the album"; one photo picked there, the other in its folder
		tap(main, R.id.plugin_no_scroll_gridview, 0);
		shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.plugin_item_popupwindows_photo).performClick();
		PluginPhotoAlbumActivity album = open(PluginPhotoAlbumActivity.class, next(main));
		// The album's first photo is chosen here; the folder screen adds the second one at
		// position 1.
		tap(album, R.id.plugin_photo_album_gridview, 0);
		album.findViewById(R.id.plugin_photo_album_back).performClick();
		PluginPhotoImageFolderActivity folders = open(PluginPhotoImageFolderActivity.class, next(album));
		GridView folderGrid = (GridView) folders.findViewById(R.id.plugin_photo_image_folder_gridview);
		folderGrid.getChildAt(0).findViewById(R.id.plugin_photo_image_folder_background_two).performClick();
		PluginPhotoAllImageActivity folder = open(PluginPhotoAllImageActivity.class, next(folders));
		tap(folder, R.id.plugin_photo_all_image_gridview, 1);
		folder.findViewById(R.id.plugin_photo_all_image_ok).performClick();
		// newIntent delivers the OK result to the existing post screen instead of starting
		// another.
		mainController.newIntent(next(folder));
		// Two chosen photos plus the add cell give a count of 3.
		assertEquals(3, ((GridView) main.findViewById(R.id.plugin_no_scroll_gridview)).getCount());
		// a photo opened from the post screen goes back to it
		tap(main, R.id.plugin_no_scroll_gridview, 0);
		PluginPhotoGalleryActivity gallery = open(PluginPhotoGalleryActivity.class, next(main));
		gallery.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(PluginPhotoMainActivity.class.getName(), next(gallery).getComponent().getClassName());

		post("新装的行车记录仪", "效果不错");
		assertEquals(main.getString(R.string.plugin_upload_bbs_content_success), awaitTip());
		List<Map<String, String>> posts = server.posts();
		assertEquals(1, posts.size());
		assertEquals("新装的行车记录仪", posts.get(0).get("title"));
		assertEquals("1001", posts.get(0).get("user_id"));
		// the text, then an <img> tag for each uploaded photo
		String content = posts.get(0).get("content");
		// Captures each src. The set keeps only distinct URLs, so a count of 2 means each photo
		// was uploaded separately.
		Matcher img = Pattern.compile("<img src=\"([^\"]+)\" alt=\"\">").matcher(content);
		Set<String> urls = new HashSet<String>();
		while (img.find()) {
			assertTrue(img.group(1), img.group(1).startsWith(server.url() + "/files/"));
			urls.add(img.group(1));
		}
		assertEquals(2, urls.size());
		// The text comes first, followed by the tags.
		assertTrue(content, content.startsWith("效果不错<img"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void aPostWithoutPhotosIsSentAsItsText() {
		post("新装的行车记录仪", "效果不错");
		assertEquals(main.getString(R.string.plugin_upload_bbs_content_success), awaitTip());
		// With no photos, the content is the text alone, with no img tag.
		assertEquals("效果不错", server.posts().get(0).get("content"));
	}

	@Test
	public void aPostWithoutTitleOrTextIsRefused() {
		// A title of only a space counts as missing, and an empty text is refused next; neither
		// post reaches the server.
		post(" ", "效果不错");
		assertEquals(main.getString(R.string.plugin_photo_no_title), awaitTip());
		post("新装的行车记录仪", "");
		assertEquals(main.getString(R.string.plugin_photo_no_content), awaitTip());
		assertTrue(server.posts().isEmpty());
	}
}
