/*
 * Asks for a name and saves the group passed in from GroupControlDialog into the list kept by
 * GroupControl. It then writes that whole list as JSON to GroupControl.Path. Confirm with a
 * non-blank name sets the name, adds the group and saves; cancel and close skip saving. Apart from
 * a blank confirm, each click then dismisses the dialog and refreshes the group panel's adapter.
 */
package com.example.wallapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.GroupControl;
import com.example.wallapp.fragment.DeviceLampGroupControlPanel;
import com.example.wallapp.util.FileUtils;
import com.example.wallapp.util.MyJson;
import com.example.wallapp.widget.MyEditText;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/*
 * 剧本群组保存Dialog
 */

public class GroupControlSaveDialog extends MyDialog{
    private Context mContext;
    private ImageView mCloseBtn;
    private TextView mCancelText;
    private TextView mConfirmText;
    private MyEditText mEditText;
    private GroupControl groupControl;

    public GroupControlSaveDialog(Context context,GroupControl groupControl) {
        super(context, R.style.video_dialog);
        mContext = context;
        this.groupControl = groupControl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdl_dialog_group_control_save_layout);
        mCloseBtn = findViewById(R.id.group_control_close);
        mEditText = findViewById(R.id.group_control_edit);
        mCancelText = findViewById(R.id.group_control_cancel);
        mConfirmText = findViewById(R.id.group_control_confirm);
        mCancelText.setOnClickListener(onClick);
        mCloseBtn.setOnClickListener(onClick);
        mConfirmText.setOnClickListener(onClick);
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if(v.equals(mConfirmText)){
                    String name = mEditText.getText().toString();
                    // A blank or whitespace-only name returns before dismiss, so the dialog stays
                    // open for another try; a name that is kept is stored untrimmed.
                    if(name.trim().equals("")) return;

                    groupControl.Name = name;
                    GroupControl.add(groupControl);
                    // Serializes the full list, not just this group, so the file is rewritten with
                    // every saved group.
                    String str = MyJson.Serialization(GroupControl.getGroupArrayList());
                    SaveJson(str);
                }
            }catch (Exception e){
                // A failure here is swallowed, and the dialog still closes and refreshes the list.
                e.getMessage();
            }
            dismiss();
            DeviceLampGroupControlPanel.mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Wraps the JSON bytes in a stream because FileUtils writes from an InputStream; getBytes uses
     * the platform default charset.
     */
    private void SaveJson(String str) {
        FileUtils fileUtils = new FileUtils();
        byte[] bf = str.getBytes();
        InputStream inputStream = new ByteArrayInputStream(bf);
        fileUtils.writeToFileFromInputStream(GroupControl.Path,inputStream);
    }
}
