package com.selrono.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alipay.apmobilesecuritysdk.f.ConfigStore;
import com.selrono.base.adapter.decoration.SpacesItemDecoration;
import com.selrono.base.base.BaseFragment;
import com.selrono.base.constant.Constant;
import com.selrono.base.enums.ActivityEvent;
import com.selrono.base.enums.TargetEnum;
import com.selrono.base.utils.GetContactsUtil;
import com.selrono.base.utils.GsonUtil;
import com.selrono.lovet.AppTestBase;
import com.selrono.lovet.R;
import com.selrono.lovet.activity.FeedbackActivity;
import com.selrono.lovet.activity.WebActivity;
import com.selrono.lovet.model.vo.UserTokenVo;
import com.selrono.lovet.network.OsEnum;
import com.selrono.lovet.utils.MaxHeightScrollView;
import com.selrono.lovet.utils.SBTUtil;
import com.selrono.lovet.utils.UserUtil;
import com.selrono.lovet.utils.downloadUtils.DownloadInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import rx.subjects.PublishSubject;

/** The shared pieces the screens rest on, through the app's own classes. */
public class BasePiecesTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void configStoreKeepsValuesEncryptedAndJsonValuesAsWritten() throws Exception {
        ConfigStore.writeValue(context, "cfg", "token", "secret-1");
        SharedPreferences prefs = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        assertFalse(prefs.getString("token", "secret").contains("secret")); // stored encrypted
        assertEquals("secret-1", ConfigStore.readValue(context, "cfg", "token"));
        ConfigStore.writeValue(context, "cfg", " ", "x");
        ConfigStore.writeValue(null, "cfg", "other", "x");
        assertEquals(Collections.singleton("token"), prefs.getAll().keySet());
        assertNull(ConfigStore.readValue(null, "cfg", "token"));
        assertNull(ConfigStore.readValue(context, "", "token"));
        assertNull(ConfigStore.readValue(context, "cfg", "missing"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), ".SystemConfig/store");
        assertTrue(file.getParentFile().mkdirs() && file.createNewFile());
        ConfigStore.writeJsonValue("store", "field", "v"); // clears the old copy, keeps nothing
        assertFalse(file.exists());
        assertNull(ConfigStore.readJsonValue("store", "field"));
    }

    /** Phone rows of one contact with two numbers and one with one. */
    public static class Contacts extends ContentProvider {
        private static final Object[][] ROWS = {{"Ann", "111", 1}, {"Ann", "222", 1}, {"Bob", "333", 2}};

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID});
            for (Object[] row : ROWS) {
                if (selection == null || selection.equals(Phone.CONTACT_ID + " = " + row[2])) cursor.addRow(row);
            }
            return cursor;
        }

        public boolean onCreate() { return true; }

        public String getType(Uri uri) { return null; }

        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void getPhoneContactsReadsEveryNumberOfEveryContact() {
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        GetContactsUtil.getPhoneContacts(context);
        TreeSet<String> read = new TreeSet<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("print")) read.add(item.msg);
        assertEquals("[name:Ann  111, name:Ann  222, name:Bob  333]", read.toString());
    }

    @Test
    public void spacesItemDecorationSpacesGridAndLinearCells() {
        assertEquals("[30,12][10,12] [20,12][20,12] [10,12][30,12] [30,0][30,12] [30,0][10,12] ",
                offsets(fullSpanAt3(new GridLayoutManager(context, 3)), 5));
        assertEquals("[30,12][30,4] [30,8][30,8] [30,4][30,12] [0,12][30,12] [0,12][30,4] ",
                offsets(fullSpanAt3(new GridLayoutManager(context, 3, GridLayoutManager.HORIZONTAL, false)), 5));
        assertEquals("[30,12][30,0] [30,12][30,12] ", offsets(new LinearLayoutManager(context), 2));
        assertEquals("[30,12][0,12] [30,12][30,12] ",
                offsets(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false), 2));
    }

    public static class Probe extends BaseFragment {
        int loads;

        protected int getLayoutId() { return R.layout.fragment_download; }

        protected void initView() { }

        protected void initData() { loads++; }
    }

    @Test
    public void baseFragmentLoadsOnceWhenVisibleAndKeepsItsView() {
        FeedbackActivity activity = feedback().get();
        Probe hidden = new Probe(), shown = new Probe();
        hidden.setUserVisibleHint(false);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, hidden).add(android.R.id.content, shown).commitNow();
        assertEquals(0, hidden.loads);
        hidden.setUserVisibleHint(true);
        hidden.setUserVisibleHint(true);
        assertEquals("1 1", hidden.loads + " " + shown.loads);
        assertSame(shown.getView(), shown.onCreateView(LayoutInflater.from(activity), null, null));
        assertEquals(1, shown.loads);
    }

    @Test
    public void bindUntilEventStopsTheStreamAtThatEvent() {
        ActivityController<FeedbackActivity> controller = feedback();
        PublishSubject<Integer> source = PublishSubject.create();
        List<Object> got = new ArrayList<>();
        source.compose(controller.get().<Integer>bindUntilEvent(ActivityEvent.STOP))
                .subscribe(got::add, got::add, () -> got.add("done"));
        source.onNext(1);
        controller.pause();
        source.onNext(2);
        controller.stop();
        source.onNext(3);
        assertEquals("[1, 2, done]", got.toString());
    }

    @Test
    public void baseActivityDialogPermissionsKeyboardAndMaxHeight() {
        FeedbackActivity activity = feedback().get();
        activity.showProgressDlg();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.dissmissProgressDlg();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.verifyPermissions(new int[0]) && activity.verifyPermissions(new int[]{0, 0}));
        assertFalse(activity.verifyPermissions(new int[]{0, -1})); // granted, denied

        EditText edit = activity.findViewById(R.id.content);
        shadowOf(activity).setCurrentFocus(edit); // Robolectric keeps the focus the activity reports
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(edit, 0);
        int[] at = new int[2];
        edit.getLocationInWindow(at);
        touch(activity, at[0] + 10, at[1] + 10);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        touch(activity, at[0] + 10, at[1] + edit.getHeight() + 10);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        assertEquals(activity.getResources().getDisplayMetrics().heightPixels * 2 / 3, measuredHeight(5000));
        assertEquals(50, measuredHeight(50));
    }

    @Test
    public void constantFilesVersionAndEnumLookups() throws Exception {
        File dir = new File(context.getFilesDir(), "d"), file = new File(dir, "f.mp4");
        assertFalse(Constant.deleteFile(file.getPath()));
        assertTrue(dir.mkdirs() && file.createNewFile());
        assertFalse(Constant.deleteFile(dir.getPath()) || !dir.exists());
        assertTrue(Constant.deleteFile(file.getPath()) && !file.exists());
        assertEquals(context.getCacheDir().getAbsolutePath() + "/video-cache", Constant.getCachePath(context));
        assertEquals("1.0", Constant.getAppVersion(context));
        assertSame(TargetEnum.OUTER_WEBVIEW, TargetEnum.getType(2));
        assertTrue(TargetEnum.getType(3) == null && TargetEnum.valid(0) && !TargetEnum.valid(3));
        assertSame(OsEnum.IOS, OsEnum.getType((byte) 2));
        assertTrue(OsEnum.getType((byte) 3) == null && OsEnum.valid((byte) 1) && !OsEnum.valid((byte) -1));
    }

    @Test
    public void appSkipOpensTheTargetOfEachType() {
        FeedbackActivity activity = feedback().get();
        Bundle bundle = new Bundle();
        bundle.putString("target", "http://example.test/a");
        bundle.putString("title", "标题");
        SBTUtil.appSkip(activity, (byte) 0, bundle);
        SBTUtil.appSkip(activity, (byte) 7, bundle);
        assertNull(shadowOf(activity).getNextStartedActivity());

        SBTUtil.appSkip(activity, (byte) 2, bundle);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_VIEW + " http://example.test/a",
                chooser.getAction() + " " + view.getAction() + " " + view.getData());
        assertFalse(activity.isFinishing());

        SBTUtil.appSkip(activity, (byte) 1, bundle);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName() + " http://example.test/a 标题",
                web.getComponent().getClassName() + " " + web.getStringExtra("url") + " " + web.getStringExtra("title"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userUtilKeepsTheUserVipStateAndEachUsersDownloads() {
        assertFalse(UserUtil.isVip());
        UserUtil.saveUserMine(GsonUtil.GsonToBean("{userId:7,vip:1}", UserTokenVo.class));
        assertTrue(UserUtil.isUserNotNull());
        UserUtil.vipEndTime = System.currentTimeMillis() + 60000;
        assertTrue(UserUtil.isVip());
        UserUtil.vipEndTime = System.currentTimeMillis() - 1;
        assertFalse(UserUtil.isVip());

        UserUtil.saveDownloadData(Collections.singletonList(new DownloadInfo(null, "success")));
        UserUtil.saveUserMine(GsonUtil.GsonToBean("{userId:8,vip:0}", UserTokenVo.class));
        UserUtil.vipEndTime = System.currentTimeMillis() + 60000;
        assertFalse(UserUtil.isVip() || !UserUtil.getDownloadData().isEmpty());
        UserUtil.saveUserMine(GsonUtil.GsonToBean("{userId:7,vip:1}", UserTokenVo.class));
        assertEquals("success", UserUtil.getDownloadData().get(0).getDownloadStatus());

        UserUtil.clear();
        assertFalse(UserUtil.user() != null || UserUtil.isUserNotNull() || UserUtil.isVip());
        UserUtil.vipEndTime = 0;
    }

    private static GridLayoutManager fullSpanAt3(GridLayoutManager manager) {
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) { return position == 3 ? 3 : 1; }
        });
        return manager;
    }

    /** Each laid-out cell's offsets as "[left,top][right,bottom] ". */
    private String offsets(RecyclerView.LayoutManager manager, int count) {
        RecyclerView list = new RecyclerView(context);
        SpacesItemDecoration spaces = new SpacesItemDecoration(30, 12);
        list.setLayoutManager(manager);
        list.addItemDecoration(spaces);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(context)) { };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

            public int getItemCount() { return count; }
        });
        list.measure(View.MeasureSpec.EXACTLY | 400, View.MeasureSpec.EXACTLY | 400);
        list.layout(0, 0, 400, 400);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            Rect rect = new Rect();
            spaces.getItemOffsets(rect, list.getChildAt(i), list, null);
            out.append(rect.toShortString()).append(' ');
        }
        return out.toString();
    }

    private static ActivityController<FeedbackActivity> feedback() {
        return Robolectric.buildActivity(FeedbackActivity.class).setup();
    }

    private static void touch(FeedbackActivity activity, float x, float y) {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private int measuredHeight(int contentHeight) {
        MaxHeightScrollView scroll = new MaxHeightScrollView(context);
        View content = new View(context);
        content.setMinimumHeight(contentHeight);
        scroll.addView(content);
        scroll.measure(View.MeasureSpec.EXACTLY | 100, View.MeasureSpec.UNSPECIFIED);
        return scroll.getMeasuredHeight();
    }
}
