package com.xiao.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xiao.parent.manager.ModuleControl;
import com.xiao.parent.ui.activity.HomeActivity;
import com.xiao.parent.ui.activity.ModuleMoralEduMainActivity;
import com.xiao.parent.ui.activity.ModuleMoralManageHomeActivity;
import com.xiao.parent.ui.activity.MoralEduGroupActivity;
import com.xiao.parent.ui.activity.MoralEduTableActivity;
import com.xiao.parent.ui.activity.MoralEduTaskActivity;
import com.xiao.parent.ui.activity.MoralManageDetailsActivity;
import com.xiao.parent.ui.activity.MoralityQuestionActivity;
import com.xiao.parent.ui.activity.MoralityQuestionDetailActivity;
import com.xiao.parent.view.StarBar;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** Moral education: the growth tree, assessments and their table, growth news, moral management. */
public class MoralTest extends AppTestCase {

    /** Signs in and taps 德育评价 on the home grid. */
    private ModuleMoralEduMainActivity openMoralHome() {
        HomeActivity home = signIn(ACCOUNT, PASSWORD);
        AdapterView<?> grid = home.findViewById(R.id.gridview);
        View tile = find(grid, home.getString(R.string.module_morality));
        grid.performItemClick(tile, grid.getPositionForView(tile), 0);
        ModuleMoralEduMainActivity main = next(ModuleMoralEduMainActivity.class);
        idleUntil("the tree", () -> ((TextView) main.findViewById(R.id.textView_getTree)).length() > 0);
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the row of a list (also a pull-to-refresh one) that shows the text. */
    private static void tapRow(Activity activity, String text) {
        View row = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no row " + text, row);
        View parent = row;
        while (!(parent.getParent() instanceof AdapterView)) {
            parent = (View) parent.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) parent.getParent();
        list.performItemClick(parent, list.getPositionForView(parent), 0);
    }

    /** The view of the question page the pager shows. */
    private static View page(MoralityQuestionActivity activity, int index) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("index") == index && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + index);
    }

    /** Turns the answering pager to the page. */
    private static void show(MoralityQuestionActivity activity, int index) {
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(index);
        idleUntil("page " + index, () -> {
            try {
                return page(activity, index) != null;
            } catch (AssertionError e) {
                return false;
            }
        });
    }

    /** Picks the option and gives the stars on the question page shown. */
    private static void answer(MoralityQuestionActivity activity, int index, String option, int stars) {
        View page = page(activity, index);
        ListView options = page.findViewById(R.id.listview);
        View row = find(options, option);
        options.performItemClick(row, options.getPositionForView(row), 0);
        ((StarBar) page.findViewById(R.id.StarBar)).setStarMark(stars);
    }

    private MoralityQuestionActivity openFirstTask(ModuleMoralEduMainActivity main) {
        click(dialogWith("去考评").findViewById(R.id.button_kaoping));
        MoralityQuestionActivity question = next(MoralityQuestionActivity.class);
        idleUntil("the questions", () -> ((TextView) page(question, 0).findViewById(R.id.txtAsk)).length() > 0);
        return question;
    }

    @Test
    public void theHomeShowsTheEnergyAndCollectingABallFillsTheWaterPot() {
        ModuleMoralEduMainActivity main = openMoralHome();
        assertEquals("10", text(main, R.id.textView_getPower));
        assertEquals("拾金不昧", text(main, R.id.textView_title));
        assertEquals("7", text(main, R.id.textView_ball1));
        assertEquals("6", text(main, R.id.textView_ball2));
        assertEquals(View.GONE, main.findViewById(R.id.textView_ball3).getVisibility());
        assertEquals("X1", text(main, R.id.textView_shuihu_size));
        dialogWith("去考评").dismiss();

        click(main, R.id.textView_ball1);
        idleUntil("two pots", () -> "X2".equals(text(main, R.id.textView_shuihu_size)));
        assertTrue(server.store().find("moralEnergies", "energyId", "e6").get("collected").getAsBoolean());
        click(main, R.id.linearLayout_shuiHu);
        idleUntil("one pot left", () -> "X1".equals(text(main, R.id.textView_shuihu_size)));
        assertEquals(10, server.store().find("moralTrees", "studentId", "1001").get("waterUsed").getAsInt());
    }

    @Test
    public void anAnsweredAssessmentLeavesTheTasksAndShowsInTheTable() {
        ModuleMoralEduMainActivity main = openMoralHome();
        MoralityQuestionActivity question = openFirstTask(main);
        show(question, 0);
        answer(question, 0, "A.总是", 5);
        show(question, 1);
        answer(question, 1, "B.经常", 4);
        show(question, 2);
        answer(question, 2, "A.总是", 3);
        click(question, R.id.tvText);
        click(question.findViewById(R.id.btn));
        click(dialogWith("我知道了").findViewById(R.id.dialog_btnConfirm));
        assertTrue(question.isFinishing());
        JsonObject sheet = server.store().find("moralSheets", "markerId", "m1");
        assertTrue(sheet.get("submitted").getAsBoolean());

        click(main, R.id.relativeLayout_renWu);
        MoralEduTaskActivity tasks = next(MoralEduTaskActivity.class);
        idleUntil("the tasks", () -> find(tasks.getWindow().getDecorView(), "第一学期德育评价") != null);
        assertNotNull(find(tasks.getWindow().getDecorView(), "待查看"));
        assertEquals(null, find(tasks.getWindow().getDecorView(), "待完成"));
        tapRow(tasks, "第一学期德育评价");
        MoralEduTableActivity table = next(MoralEduTableActivity.class);
        idleUntil("the table", () -> text(table, R.id.textView_parentPoint).length() > 0);
        assertEquals("12", text(table, R.id.textView_parentPoint));
        assertEquals("14", text(table, R.id.textView_tch_allPoint));
        assertEquals("49", text(table, R.id.textView_totalPoint));
        assertEquals("文明之星", text(table, R.id.textView_status));
        assertFalse(server.store().find("moralTasks", "markerId", "m1").get("unread").getAsBoolean());
    }
}
