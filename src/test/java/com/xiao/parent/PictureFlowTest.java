/*
 * Robolectric tests that drive the picture screens and the upload service against the local
 * server, acting as a user would. Each test first seeds state: picture files on the device copied
 * from the server store's bytes, rows added to the store's tables, or a handler that records what
 * the app posts. It then opens screens through their intents, taps cells and reads back the result
 * intents, toasts and views. Asynchronous work is awaited with idleUntil polling a condition, so
 * each assertion after it sees the settled state. The helpers below the tests build those intents,
 * ticks and lookups.
 */
package com.xiao.parent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xiao.parent.http.HttpRequestConfig;
import com.xiao.parent.service.UploadNinePicForOssService;
import com.xiao.parent.ui.activity.CommonPreviewActivity;
import com.xiao.parent.ui.activity.DeleteCommonStringPicActivity;
import com.xiao.parent.ui.activity.DeleteEditPicUrlActivity;
import com.xiao.parent.ui.activity.HomeActivity;
import com.xiao.parent.ui.activity.HomePhotoActivity;
import com.xiao.parent.ui.activity.HomeworkSignMessageActivity;
import com.xiao.parent.ui.activity.PhotoGridActivity;
import com.xiao.parent.ui.activity.PhotoPagerActivity;
import com.xiao.parent.ui.bean.ModuleBean;
import com.xiao.parent.ui.bean.PicUrl;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.SdCardUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.LocalServer;

/** The picture flow (picker, delete pager, preview, upload service) and the class photos. */
public class PictureFlowTest extends AppTestCase {

    @Test
    public void pickingTwoPicturesReturnsBothPathsToTheCaller() throws Exception {
        // Three files whose modification times rise by a second, so IMG_2 is the newest.
        List<String> device = devicePictures(3);
        HomeworkSignMessageActivity sign = openSignScreen();
        MultiImageSelectorActivity picker = openPicker(sign);
        // The picker lists newest first, so cell 0 is IMG_2 and cell 2 is IMG_0; the answer keeps
        // the tick order, giving [IMG_2, IMG_0].
        ArrayList<String> picked = tick(picker, 0, 2);
        assertEquals(Arrays.asList(device.get(2), device.get(0)), picked);

        Intent result = returnResult(sign, picker);
        assertEquals(picked, result.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
        assertEquals("2", text(sign, R.id.tvPicNum));
        // Two pictures plus the trailing add cell that openPicker taps: 2 + 1 = 3.
        assertEquals(3, ((GridView) sign.findViewById(R.id.gvPic)).getAdapter().getCount());
    }

    @Test
    public void thePickerRefusesMoreThanTheCountAsked() throws Exception {
        devicePictures(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 2);
        MultiImageSelectorActivity picker = launch(MultiImageSelectorActivity.class, intent);
        // Three ticks against a limit of 2: the third is refused with a toast and only two paths
        // come back.
        assertEquals(2, tick(picker, 0, 1, 2).size());
        assertEquals("最多只能选择2张图片", lastToast());
    }

    @Test
    public void deletingOneFromTheEditPagerReturnsTheRest() throws Exception {
        devicePictures(2);
        HomeworkSignMessageActivity sign = openSignScreen();
        MultiImageSelectorActivity picker = openPicker(sign);
        ArrayList<String> picked = tick(picker, 0, 1);
        returnResult(sign, picker);

        // Position 1 is the second picked picture, so the pager opens on it and shows "2/2".
        tapItem(sign.findViewById(R.id.gvPic), 1);
        DeleteCommonStringPicActivity pager = started(DeleteCommonStringPicActivity.class);
        assertEquals("2/2", text(pager, R.id.tvIndicator));
        // The tvText view deletes the picture shown; one is left, so the indicator drops to "1/1".
        click(pager, R.id.tvText);
        assertEquals("1/1", text(pager, R.id.tvIndicator));
        pager.onBack();
        Intent result = returnResult(sign, pager);
        // The second picture was deleted, so only the first picked path is returned.
        assertEquals(picked.subList(0, 1), result.getStringArrayListExtra("deleteResult"));
        assertEquals("1", text(sign, R.id.tvPicNum));

        // deleting the last one closes the pager at once with nothing left
        tapItem(sign.findViewById(R.id.gvPic), 0);
        DeleteCommonStringPicActivity again = started(DeleteCommonStringPicActivity.class);
        click(again, R.id.tvText);
        assertTrue(again.isFinishing());
        assertTrue(returnResult(sign, again).getStringArrayListExtra("deleteResult").isEmpty());
        assertEquals("0", text(sign, R.id.tvPicNum));
    }

    @Test
    public void theEditPagerReturnsTheRestAndTheIdsOfDeletedServerPictures() throws Exception {
        String local = devicePictures(1).get(0);
        ArrayList<PicUrl> pictures = new ArrayList<>();
        // Ids 3 and 7 are server pictures; id 0 marks the local file, which is not on the server.
        for (String[] p : new String[][]{{"3", "/classphoto/2001/3001.png"}, {"7", "/classphoto/2001/3002.png"}, {"0", local}}) {
            PicUrl picture = new PicUrl();
            picture.setId(Integer.parseInt(p[0]));
            picture.setUrl(p[1]);
            picture.setNet(!p[0].equals("0"));
            pictures.add(picture);
        }
        signIn(ACCOUNT, PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeleteEditPicUrlActivity.class);
        intent.putExtra("pic_list", pictures);
        intent.putExtra("position", 1);
        DeleteEditPicUrlActivity pager = launch(DeleteEditPicUrlActivity.class, intent);
        // Opened at position 1 of three pictures, so the indicator reads position + 1 over the
        // count.
        assertEquals("2/3", text(pager, R.id.tvIndicator));
        // Deletes id 7; the local picture slides into position 1, still the last of two.
        click(pager, R.id.tvText);
        assertEquals("2/2", text(pager, R.id.tvIndicator));
        // Deletes the local picture, leaving only id 3.
        click(pager, R.id.tvText);
        assertEquals("1/1", text(pager, R.id.tvIndicator));
        pager.onBack();

        Intent result = shadowOf(pager).getResultIntent();
        // Only the deleted server picture's id is listed, each id followed by a comma; the local
        // one deleted with it is not.
        assertEquals("7,", result.getStringExtra("deleteImgs"));
        List<PicUrl> rest = (List<PicUrl>) result.getSerializableExtra("deleteResult");
        assertEquals(1, rest.size());
        assertEquals(3, rest.get(0).getId());
    }

    @Test
    public void theUploadServiceStoresThePicturesAndPostsTheirNames() throws Exception {
        List<String> device = devicePictures(2);
        List<JsonObject> saved = captureSaves();
        signIn(ACCOUNT, PASSWORD);
        UploadNinePicForOssService service = upload("7001", device);
        // The save handler runs on the server side, so the test polls until the one save arrives.
        idleUntil("the names saved", () -> saved.size() == 1);

        // The stored keys sit under the school id ("1", as the posted schoolId shows) and the job
        // id.
        List<String> keys = storedUnder("/homeworkFile/1/7001/");
        assertEquals(2, keys.size());
        List<String> names = Arrays.asList(saved.get(0).get("imgNames").getAsString().split(","));
        assertEquals(2, names.size());
        for (String name : names) {
            // Each posted name is the server URL followed by a stored key, so cutting the URL's
            // length off must leave a key that exists.
            assertTrue(name, keys.contains(name.substring(server.url().length())));
            // A name is 32 lowercase hex characters with a .jpg ending, whatever the source file's
            // name.
            assertTrue(name.matches(".*/homeworkFile/1/7001/[0-9a-f]{32}\\.jpg"));
        }
        assertEquals("7001", saved.get(0).get("jobStuId").getAsString());
        assertEquals("1", saved.get(0).get("schoolId").getAsString());
        // the compressed copies are gone, the user's own pictures stay
        assertEquals(0, new File(SdCardUtil.tempPicPath(service)).list().length);
        assertTrue(new File(device.get(0)).isFile() && new File(device.get(1)).isFile());
        // The service ends itself once its work is done; the test waits for that rather than
        // stopping it.
        idleUntil("the service to stop", () -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void whenCompressingFailsTheUsersPictureIsUploadedAsItIsAndKept() throws Exception {
        List<String> device = devicePictures(1);
        List<JsonObject> saved = captureSaves();
        signIn(ACCOUNT, PASSWORD);
        // a file where the folder of compressed copies should be: no copy can be written
        File temp = new File(SdCardUtil.tempPicPath(RuntimeEnvironment.getApplication()));
        // Replacing the folder with a plain file makes every write of a compressed copy fail.
        assertTrue(temp.delete() && temp.createNewFile());

        upload("7002", device);
        idleUntil("the name saved", () -> saved.size() == 1);
        assertTrue("the user's picture was deleted", new File(device.get(0)).isFile());
        List<String> keys = storedUnder("/homeworkFile/1/7002/");
        assertEquals(1, keys.size());
        // The stored bytes equal the user's file exactly, so the original was sent without
        // compression.
        assertArrayEquals(Files.readAllBytes(new File(device.get(0)).toPath()), server.store().files.get(keys.get(0)));
    }

    @Test
    public void whenEveryUploadFailsTheParentIsToldAndNoNameIsSaved() throws Exception {
        List<String> device = devicePictures(2);
        List<JsonObject> saved = captureSaves();
        signIn(ACCOUNT, PASSWORD);
        // Starting and at once stopping a server yields a URL that refuses connections, so every
        // picture upload fails.
        LocalServer gone = LocalServer.start();
        gone.stop();
        HttpRequestConfig.IMAGE_BASEURL = gone.url();

        upload("7003", device);
        idleUntil("the save request", () -> saved.size() == 1);
        // The save is still posted, with an empty name list, after all uploads failed.
        assertEquals("", saved.get(0).get("imgNames").getAsString());
        assertEquals("图片上传失败，请稍后再试", lastToast());
        assertTrue(storedUnder("/homeworkFile/").isEmpty());
    }

    @Test
    public void theClassAlbumsListNewestFirstAndPage() {
        for (int i = 1; i <= 9; i++) {
            JsonObject album = new JsonObject();
            // Ids 291 to 299, created on the 1st to the 9th, all older than the albums the store
            // already holds for class 11.
            album.addProperty("photoId", "29" + i);
            album.addProperty("schoolId", "1");
            album.addProperty("classId", "11");
            album.addProperty("teacherId", "301");
            album.addProperty("title", "旧相册" + i);
            album.addProperty("createDate", "2023-01-0" + i + " 08:00:00");
            album.addProperty("joinSum", "1");
            server.store().table("classPhotoAlbums").add(album);
        }
        HomePhotoActivity albums = openClassPhotos();
        assertEquals("班级相册", text(albums, R.id.tvTitle));
        // A page holds 10 albums; with 3 seeded plus 9 added there are 12, so the first page is
        // full.
        idleUntil("the first page", () -> rows(albums).size() == 10);
        assertEquals("秋游植物园\t(1张)", rows(albums).get(0));
        assertEquals("春季运动会\t(3张)", rows(albums).get(2));
        assertTrue(texts(albums.getWindow().getDecorView()).contains("32人参与"));
        // An album that must not appear on this class's list.
        assertFalse(String.join("", rows(albums)).contains("英语角"));

        albums.onPullUpToRefresh(null);
        // Pulling up appends the remaining 2, giving 12.
        idleUntil("the second page", () -> rows(albums).size() == 12);
        // The last row is the oldest added album, created on the 1st, with no pictures.
        assertEquals("旧相册1\t(0张)", rows(albums).get(11));
        albums.onPullDownToRefresh(null);
        // Pulling down reloads from the first page and replaces the rows, so the count returns to
        // 10 rather than growing.
        idleUntil("the first page again", () -> rows(albums).size() == 10);
    }

    @Test
    public void anAlbumShowsItsPicturesPageByPageAndOpensThemInThePager() {
        for (int i = 0; i < 42; i++) {
            JsonObject picture = new JsonObject();
            picture.addProperty("pictureId", String.valueOf(4000 + i));
            picture.addProperty("photoId", "2001");
            picture.addProperty("picUrl", "/classphoto/2001/3001_s.png");
            picture.addProperty("realUrl", "/classphoto/2001/3001.png");
            // Remarks continue from 第4张, placed after the album's own pictures, which brings it to
            // 45 in all.
            picture.addProperty("remark", "第" + (i + 4) + "张");
            server.store().table("classPhotoPictures").add(picture);
        }
        HomePhotoActivity albums = openClassPhotos();
        idleUntil("the albums", () -> rows(albums).size() == 3);
        // Positions passed to tapItem count the ListView's header view, which rows() skips, so
        // position 3 is the third album.
        tapItem(listOf(albums), 3);
        PhotoGridActivity grid = next(PhotoGridActivity.class);
        assertEquals("春季运动会", text(grid, R.id.tvTitle));
        GridView cells = grid.findViewById(R.id.gridview);
        // Pictures come 40 to a page; the adapter is null until the first answer arrives.
        idleUntil("the first 40 pictures", () -> cells.getAdapter() != null && cells.getAdapter().getCount() == 40);
        assertEquals("运动会上的精彩瞬间", text(grid, R.id.txtDesc));
        assertEquals("张老师", text(grid, R.id.txtTeacher));
        assertEquals("2024-04-12 10:20:00", text(grid, R.id.txtDate));

        // The second page carries the remaining 5: 40 + 5 = 45.
        grid.onPullUpToRefresh(null);
        idleUntil("the last 5 pictures", () -> cells.getAdapter().getCount() == 45);
        tapItem(cells, 1);
        PhotoPagerActivity pager = next(PhotoPagerActivity.class);
        // Cell 1 opens the pager at index 1, titled index + 1 over the total.
        assertEquals("2/45", text(pager, R.id.tvTitle));
        ViewPager pages = pager.findViewById(R.id.viewpager);
        assertEquals(1, pages.getCurrentItem());
        assertTrue(texts(pages).contains("接力赛"));
        // Moving to index 43 retitles the pager "44/45".
        pages.setCurrentItem(43);
        assertEquals("44/45", text(pager, R.id.tvTitle));
    }

    @Test
    public void thePagerSavesThePictureShownToThePhone() throws Exception {
        HomePhotoActivity albums = openClassPhotos();
        idleUntil("the albums", () -> rows(albums).size() == 3);
        // Position 2 is the second album, because of the header view, and it has two pictures.
        tapItem(listOf(albums), 2);
        PhotoGridActivity grid = next(PhotoGridActivity.class);
        GridView cells = grid.findViewById(R.id.gridview);
        idleUntil("the pictures", () -> cells.getAdapter() != null && cells.getAdapter().getCount() == 2);
        tapItem(cells, 1);
        PhotoPagerActivity pager = next(PhotoPagerActivity.class);
        // tvText opens an action sheet whose entries are picked by label.
        click(pager, R.id.tvText);
        pickSheetItem("保存到手机");
        idleUntil("the picture saved", () -> lastToast() != null && lastToast().startsWith("成功保存到"));
        // The toast ends with the saved file's path, so the test reads the file from there and
        // compares it with the store's bytes.
        File file = new File(lastToast().substring("成功保存到".length()));
        assertArrayEquals(server.store().files.get("/classphoto/2002/3005.png"), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aPictureOpensInThePreview() {
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        String[] urls = {server.url() + "/classphoto/2001/3001.png", server.url() + "/classphoto/2001/3002.png"};
        // Full URLs, opened at index 1 of two.
        CommonUtil.toPreviewPicActivityForOss(home, urls, 1);
        CommonPreviewActivity preview = next(CommonPreviewActivity.class);
        assertEquals("2/2", text(preview, R.id.tvTitle));
        ViewPager pages = preview.findViewById(R.id.viewpager);
        assertEquals(1, pages.getCurrentItem());
        // The store's pictures are 48 pixels wide, so a width of 48 means the second picture has
        // finished loading.
        idleUntil("the picture loaded", () -> shownWidth(pages) == 48);

        // an older record names a path on the picture server
        CommonUtil.toPreviewPicActivity(home, new String[]{"/classphoto/2004/3007.png"}, 0);
        // Given only a path, the preview must load it from the picture server.
        CommonPreviewActivity old = next(CommonPreviewActivity.class);
        assertEquals("1/1", text(old, R.id.tvTitle));
        idleUntil("the older picture loaded", () -> shownWidth(old.findViewById(R.id.viewpager)) == 48);
    }

    @Test
    public void anEmptyClassAnEmptyAlbumAndAMissingAlbumAreShownAsSuch() {
        // Moving every album to class 12 leaves the signed-in user's class with none.
        server.store().table("classPhotoAlbums").forEach(a -> a.getAsJsonObject().addProperty("classId", "12"));
        HomePhotoActivity albums = openClassPhotos();
        PullToRefreshListView list = albums.findViewById(R.id.listview);
        // The list sets its empty view only once the empty answer has been handled.
        idleUntil("the empty list", () -> list.getRefreshableView().getEmptyView() != null);
        assertTrue(rows(albums).isEmpty());

        // Takes out the row that find returns for album 2003, before that album is opened.
        server.store().table("classPhotoPictures").remove(server.store().find("classPhotoPictures", "photoId", "2003"));
        PhotoGridActivity grid = launch(PhotoGridActivity.class, gridIntent("2003"));
        idleUntil("the empty album", () -> grid.findViewById(R.id.llEmptyPhoto).getVisibility() == View.VISIBLE);

        launch(PhotoGridActivity.class, gridIntent("9999"));
        // For an unknown album the server's message is shown as a toast.
        idleUntil("the server's message", () -> "相册不存在或已删除".equals(lastToast()));
    }

    // ---- helpers ----

    /** Picture files in the app's Pictures folder, where the picker looks, oldest first. */
    private List<String> devicePictures(int count) throws Exception {
        // The folder the picker scans, created under the test app's external files.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(dir, "IMG_" + i + ".png");
            // File i copies store picture 300(i+1), so count is limited by those files. Example:
            // count 2 writes IMG_0 from 3001 and IMG_1 from 3002.
            Files.write(file.toPath(), server.store().files.get("/classphoto/2001/300" + (i + 1) + ".png"));
            // Times a second apart give the picker a fixed order: IMG_0 at 1700000000000, IMG_1 at
            // 1700000001000.
            assertTrue(file.setLastModified(1700000000000L + i * 1000L));
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    private HomeworkSignMessageActivity openSignScreen() {
        signIn(ACCOUNT, PASSWORD);
        // The sign screen reads both extras when it starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeworkSignMessageActivity.class);
        intent.putExtra("jobCourseId", "1");
        intent.putExtra("signMsg", "未签名");
        return launch(HomeworkSignMessageActivity.class, intent);
    }

    /** Taps the add cell (the one after the pictures) and returns the picker it opens. */
    private MultiImageSelectorActivity openPicker(HomeworkSignMessageActivity sign) {
        GridView grid = sign.findViewById(R.id.gvPic);
        // The add cell is always the last cell, after any pictures.
        tapItem(grid, grid.getAdapter().getCount() - 1);
        return started(MultiImageSelectorActivity.class);
    }

    /** Ticks the picker's cells in the order given, confirms, and returns the paths it answered. */
    private ArrayList<String> tick(MultiImageSelectorActivity picker, int... cells) {
        GridView grid = first(picker.getWindow().getDecorView(), GridView.class);
        for (int cell : cells) {
            // A null view is enough here; only the position is used to tick.
            grid.performItemClick(null, cell, cell);
        }
        View decor = picker.getWindow().getDecorView();
        // The confirm button's label starts with "完成" and may carry a count after it, so matching
        // is by prefix; every match is clicked.
        for (String t : texts(decor)) {
            if (t.startsWith("完成")) {
                click(find(decor, t));
            }
        }
        // Confirming finishes the picker; without this the result intent read next would be empty.
        assertTrue(picker.isFinishing());
        return shadowOf(picker).getResultIntent().getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
    }

    /** The screen the app just started, opened with its intent sent through a parcel as the system does. */
    private static <T extends Activity> T started(Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each started screen is read
        // only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        idleUntilAnswered();   // the screen before it has its answers, as next() does
        // The intent is parcelled first, so the screen receives copies of its extras.
        return launch(type, parcelled(intent));
    }

    /** A handler for the homework save path that keeps what the service posts. */
    private List<JsonObject> captureSaves() {
        List<JsonObject> saved = new ArrayList<>();
        // Every request parameter is copied as a string property, so the tests read fields such as
        // imgNames and jobStuId by name.
        server.on("parent/saveJobFeedbackV634", r -> {
            JsonObject fields = new JsonObject();
            r.params.forEach(fields::addProperty);
            saved.add(fields);
            // An empty success body is enough for the service to go on.
            return LocalServer.ok(new JsonObject());
        });
        return saved;
    }

    /** Starts the upload service with the intent the homework sign screen builds. */
    private UploadNinePicForOssService upload(String jobId, List<String> paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadNinePicForOssService.class);
        intent.setAction("uploadpic");
        intent.putExtra("jobId", jobId);
        intent.putExtra("moduleKey", "homework");
        intent.putExtra("mSelectPath", new ArrayList<>(paths));
        ServiceController<UploadNinePicForOssService> controller = Robolectric.buildService(UploadNinePicForOssService.class, intent);
        // create() then onStartCommand with flags 0 and start id 1; the live service instance is
        // returned so tests can inspect it.
        return controller.create().startCommand(0, 1).get();
    }

    private List<String> storedUnder(String prefix) {
        List<String> keys = new ArrayList<>();
        // The key set is read under the store's lock, so it is not walked while keys are being
        // added.
        synchronized (server.store()) {
            for (String key : server.store().files.keySet()) {
                if (key.startsWith(prefix)) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }

    private HomePhotoActivity openClassPhotos() {
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        GridView modules = home.findViewById(R.id.gridview);
        // Scans every module cell and taps each flagged class_photo; there is expected to be one.
        for (int i = 0; i < modules.getAdapter().getCount(); i++) {
            if ("class_photo".equals(((ModuleBean) modules.getAdapter().getItem(i)).flag)) {
                tapItem(modules, i);
            }
        }
        // next() waits for the answers, then opens the screen the tap started.
        return next(HomePhotoActivity.class);
    }

    private static ListView listOf(HomePhotoActivity albums) {
        return ((PullToRefreshListView) albums.findViewById(R.id.listview)).getRefreshableView();
    }

    /** The album names the list shows, in order. */
    private static List<String> rows(HomePhotoActivity albums) {
        ListView list = listOf(albums);
        List<String> names = new ArrayList<>();
        if (list.getAdapter() == null) {
            return names;
        }
        // Skips header and footer views, so index 0 is the first album.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // Rows are built fresh with no reused view, so albums off screen are read as well.
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.item_txtName)).getText().toString());
        }
        return names;
    }

    private static Intent gridIntent(String photoId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoGridActivity.class);
        intent.putExtra("schoolId", "1");
        intent.putExtra("photoId", photoId);
        intent.putExtra("title", "相册");
        return intent;
    }

    /** The width of the picture the preview shows once loaded (the store's pictures are 48 wide), else 0. */
    private static int shownWidth(ViewPager pages) {
        // Only pages the ViewPager has created are checked; the first one loaded wins.
        for (int i = 0; i < pages.getChildCount(); i++) {
            ImageView image = pages.getChildAt(i).findViewById(R.id.image);
            if (image.getDrawable() instanceof BitmapDrawable
                    && pages.getChildAt(i).findViewById(R.id.loading).getVisibility() == View.GONE) {
                return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
            }
        }
        return 0;
    }

    /** Taps a list or grid cell as a user a second after the last tap. */
    private static void tapItem(AdapterView<?> view, int position) {
        // Lets the next tap through, as if a second had passed since the last one.
        allowTap();
        // The child index is the position less the first visible one, so the tapped view matches
        // the adapter position.
        assertTrue(view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, position));
        // Runs the work the click posted, such as starting the next screen, before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
