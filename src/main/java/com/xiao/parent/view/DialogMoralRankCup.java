/*
 * Shows a closable list dialog with a title, filled with strings through an adapter. The
 * constructor shows the dialog at once and gives the adapter mShowList. Later calls replace that
 * list's contents in place and notify the adapter, so the same list object stays shared with the
 * adapter.
 */
package com.xiao.parent.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.adapter.MoralRankCupDialogAdapter;
import com.xiao.parent.utils.ScreenTools;

import java.util.ArrayList;
import java.util.List;

public class DialogMoralRankCup {
    private Context context;
    private AlertDialog dialog;
    private TextView tvTitle;
    private TextView btnClose;
    private ListView listView;
    private List<String> mShowList;
    private MoralRankCupDialogAdapter mAdapter;

    public DialogMoralRankCup(Context context) {
        this.context = context;
        mShowList = new ArrayList<>();
        initDialog();
    }

    public void initDialog() {
        dialog = new AlertDialog.Builder(context, R.style.commonDialog).create();
        dialog.show();
        // Tapping outside the dialog dismisses it, and so does the close text view.
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (ScreenTools.getScreenWidth(context) * 0.8);
        dialog.getWindow().setAttributes(params);
        dialog.setContentView(R.layout.dialog_moral_rank_cup);
        btnClose = dialog.findViewById(R.id.btnClose);
        listView = dialog.findViewById(R.id.lvData);
        tvTitle = dialog.findViewById(R.id.tvTitle);
        mAdapter = new MoralRankCupDialogAdapter(context, mShowList);
        listView.setAdapter(mAdapter);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void setDialogTitle(String str) {
        tvTitle.setText(str);
    }

    public void setDialogListView(List<String> showList) {
        // The list is cleared and refilled rather than replaced, because the adapter was given
        // this list instance in initDialog; the notify call then redraws the rows.
        mShowList.clear();
        mShowList.addAll(showList);
        mAdapter.notifyDataSetChanged();
    }

    public AlertDialog getDialog() {
        return dialog;
    }

}
