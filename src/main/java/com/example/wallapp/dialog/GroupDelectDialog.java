/*
 * Asks the user to confirm deleting one saved group. Confirm removes it from GroupControl's list.
 * Both confirm and cancel then serialize the list, write it to GroupControl.Path, dismiss the
 * dialog and refresh the group panel's adapter. The dialog width follows orientation: 40% of the
 * screen width in landscape and 80% otherwise.
 */
package com.example.wallapp.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.GroupControl;
import com.example.wallapp.fragment.DeviceLampGroupControlPanel;
import com.example.wallapp.util.FileUtils;
import com.example.wallapp.util.MyJson;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/*
 * 剧本群组删除Dialog
 */
public class GroupDelectDialog extends MyDialog{
    private Context mContext;
    private GroupControl groupControl;

    private TextView mCancelText;
    private TextView mConfirmText;

    public GroupDelectDialog(Context context,GroupControl groupControl) {
        super(context, R.style.video_dialog);
        mContext = context;
        this.groupControl = groupControl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdl_dialog_group_delect_layout);
        mConfirmText = findViewById(R.id.txt_sure);
        mCancelText = findViewById(R.id.txt_cancel);

        mConfirmText.setOnClickListener(onClick);
        mCancelText.setOnClickListener(onClick);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int orientation = mContext.getResources().getConfiguration().orientation;
        // For example, a 1920 px wide display gives 768 px in landscape.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = (int) (dm.widthPixels*0.4);

        } else {
            layoutParams.width = (int) (dm.widthPixels*0.8);
        }
        window.setAttributes(layoutParams);
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.equals(mConfirmText)){
                GroupControl.remove(groupControl);
            }
            // Runs for cancel too, which writes the list back unchanged.
            String str = MyJson.Serialization(GroupControl.getGroupArrayList());
            SaveJson(str);
            dismiss();
            DeviceLampGroupControlPanel.mAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Uses the same write path as GroupControlSaveDialog: the JSON bytes, in the default charset,
     * are streamed into GroupControl.Path.
     */
    private void SaveJson(String str) {
        FileUtils fileUtils = new FileUtils();
        byte[] bf = str.getBytes();
        InputStream inputStream = new ByteArrayInputStream(bf);
        fileUtils.writeToFileFromInputStream(GroupControl.Path,inputStream);
    }
}
