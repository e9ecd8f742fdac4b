package com.xiao.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xiao.parent.service.UploadNinePicForOssService;
import com.xiao.parent.ui.activity.HomeActivity;
import com.xiao.parent.ui.activity.HomeWholeServerActivity;
import com.xiao.parent.ui.activity.ModuleQualityActivityV440;
import com.xiao.parent.ui.activity.ModuleRecordStuActivity;
import com.xiao.parent.ui.activity.QualityQuestionActivityUpdate440;
import com.xiao.parent.ui.activity.QualityQuestionListActivityUpdate440;
import com.xiao.parent.ui.activity.QualitySeeQuestionActivity;
import com.xiao.parent.ui.activity.QualityStuTableActivity;
import com.xiao.parent.ui.activity.QualityStuTableDetailActivity;
import com.xiao.parent.ui.activity.QualityStuTableListActivityV440;
import com.xiao.parent.ui.activity.QualityStuTableRuleActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** Quality evaluation: reports and the parent's evaluations, answering and saving, cards, daily lists, report pages. */
@Config(qualifiers = "h4000dp")
public class QualityTest extends AppTestCase {

    @Test
    public void theModuleShowsTheReportsAndTheParentsEvaluations() {
        ModuleQualityActivityV440 module = openModule();
        View table = module.findViewById(R.id.pul_lv);
        idleUntil("the reports", () -> find(table, "2024-2025学年第一学期综合素质评价") != null);
        assertNotNull(find(table, "2023-2024学年第二学期综合素质评价"));
        View mine = showMyEvaluations(module);
        assertNotNull(find(mine, "2024年06月"));
        assertNotNull(find(mine, "家庭表现"));
        assertNull(find(mine, "课堂表现"));
        assertEquals(Arrays.asList("家庭表现", "亲子阅读"), Arrays.asList(addWheel(module).getDisplayedValues()));
    }

    @Test
    public void answeringAnEvaluationAndSavingItShowsItWithItsScores() {
        ModuleQualityActivityV440 module = openModule();
        showMyEvaluations(module);
        QualityQuestionActivityUpdate440 question = startEvaluation(module, 0);
        tapOption(question, "文明礼貌", "A.很好");
        score(question, "诚实守信", "9");
        score(question, "1.整理书包", "8");
        score(question, "2.按时作息", "7");
        score(question, "家务劳动", "6");
        ((EditText) row(question, "家务劳动").findViewById(R.id.etContent)).setText("每天洗碗");
        pickPicture(question, row(question, "家务劳动").findViewById(R.id.ivPic));
        click(question, R.id.btnSave);
        idleUntil("the save", question::isFinishing);
        assertEquals("提交成功！", lastToast());
        JsonObject saved = evaluation("t1");
        assertEquals("10", answerOf(saved, "a11", "realScore"));
        assertEquals("A", answerOf(saved, "a11", "result"));
        assertEquals("每天洗碗", answerOf(saved, "a3", "evaluate"));
        runUpload();
        idleUntil("the picture", () -> answerOf(saved, "a3", "url").endsWith(".jpg"));
        assertEquals("", answerOf(saved, "a12", "url"));

        View mine = module.findViewById(R.id.pul_ex_lv);
        idleUntil("the new evaluation", () -> find(mine, "品德表现、生活习惯、家务劳动") != null);
        tapRow(mine, "品德表现、生活习惯、家务劳动");
        QualityQuestionListActivityUpdate440 shown = next(QualityQuestionListActivityUpdate440.class);
        idleUntil("the answers", () -> find(shown.getWindow().getDecorView(), "每天洗碗") != null);
        List<String> texts = texts(shown.findViewById(R.id.listview));
        for (String score : new String[]{"10", "9", "8", "7", "6"}) {
            assertTrue(score + " in " + texts, texts.contains(score));
        }
        assertEquals("编辑", ((TextView) shown.findViewById(R.id.tvText)).getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in and opens 素质评价 from the home screen's list of all modules. */
    private static ModuleQualityActivityV440 openModule() {
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        tapCell(home.getWindow().getDecorView(), "全部应用");
        HomeWholeServerActivity all = next(HomeWholeServerActivity.class);
        tapCell(all.findViewById(R.id.gridAll), "素质评价");
        return next(ModuleQualityActivityV440.class);
    }

    /** Turns to 我的评价 and waits for the parent's evaluations. */
    private static View showMyEvaluations(ModuleQualityActivityV440 module) {
        module.findViewById(R.id.radioButton2).performClick();
        View mine = module.findViewById(R.id.pul_ex_lv);
        idleUntil("my evaluations", () -> find(mine, "亲子阅读") != null);
        return mine;
    }

    /** Taps 添加评价 until the types have come and their wheel shows; returns the wheel. */
    private static NumberPicker addWheel(ModuleQualityActivityV440 module) {
        NumberPicker[] wheel = new NumberPicker[1];
        idleUntil("the types", () -> {
            click(module, R.id.tvAddNotice);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && find(d.getWindow().getDecorView(), "确定") != null) {
                    wheel[0] = picker(d.getWindow().getDecorView());
                    return true;
                }
            }
            return false;
        });
        return wheel[0];
    }

    /** Picks the type at the index on the wheel and waits for its questions. */
    private static QualityQuestionActivityUpdate440 startEvaluation(ModuleQualityActivityV440 module, int index) {
        addWheel(module).setValue(index);
        pickSheetItem("确定");
        QualityQuestionActivityUpdate440 question = next(QualityQuestionActivityUpdate440.class);
        idleUntil("the questions", () -> find(question.findViewById(R.id.listview), "家务劳动") != null);
        return question;
    }

    private static NumberPicker picker(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = picker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the question list that shows the question. */
    private static View row(Activity activity, String question) {
        View text = find(activity.findViewById(R.id.listview), question);
        assertNotNull("no question " + question, text);
        View row = text;
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static void score(Activity activity, String question, String score) {
        ((EditText) row(activity, question).findViewById(R.id.etScore)).setText(score);
    }

    private static void tapOption(Activity activity, String question, String option) {
        tapRow(row(activity, question).findViewById(R.id.listview), option);
    }

    /** Taps the row of a list (also inside a row of another list) under root that shows the text. */
    private static void tapRow(View root, String text) {
        View row = find(root, text);
        assertNotNull("no row " + text, row);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        allowTap();
        list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the next tap through the app's guard against double taps, as a tap a second later. */
    private static void allowTap() {
        try {
            java.lang.reflect.Field last = com.xiao.parent.utils.CommonUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the cell of a grid under root that shows the text, once it is there. */
    private static void tapCell(View root, String text) {
        idleUntil("the cell " + text, () -> find(root, text) != null);
        tapRow(root, text);
    }

    /** Taps the picture of a question and hands back a photo as the picker would. */
    private static void pickPicture(Activity activity, View picture) {
        click(picture);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the upload the app started as the system would. */
    private static void runUpload() {
        Intent upload;
        do {
            upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("no upload started", upload);
        } while (!UploadNinePicForOssService.class.getName().equals(upload.getComponent().getClassName()));
        Robolectric.buildService(UploadNinePicForOssService.class, upload).create().startCommand(0, 1);
    }

    /** The parent's latest stored evaluation of 王小明 of the type. */
    private JsonObject evaluation(String typeId) {
        JsonObject found = null;
        for (JsonObject e : server.store().where("qualityEvaluations", "studentId", "1001")) {
            if (typeId.equals(Store.str(e, "typeId")) && "501".equals(Store.str(e, "evaluatorId"))) {
                found = e;
            }
        }
        assertNotNull("no evaluation of " + typeId, found);
        return found;
    }

    private static String answerOf(JsonObject evaluation, String titleId, String key) {
        for (JsonElement a : evaluation.getAsJsonArray("answers")) {
            if (titleId.equals(Store.str(a.getAsJsonObject(), "titleId"))) {
                return Store.str(a.getAsJsonObject(), key);
            }
        }
        return null;
    }
}
