/*
 * Shows the curtains of one room as cards and turns taps and slider drags into curtain commands.
 * onCreateView inflates the screen, registers the push callback in Global, wires the all-open and
 * all-close buttons and then calls ini. ini builds the cards by orientation: landscape fills rows
 * of three slots, portrait uses one row per curtain. Each curtain gets a ViewHolder that is stored
 * on the curtain and also set as the tag of its controls, so listeners can reach the curtain from
 * a view and updateState can reach the views from a curtain. Buttons call Curtain.SendData, slider
 * releases call slideSendCurtain, and pushes rerun updateState on the UI thread.
 */
package com.example.wallapp.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wallapp.R;
import com.example.wallapp.bean.Commands;
import com.example.wallapp.bean.Common;
import com.example.wallapp.bean.ControlData;
import com.example.wallapp.bean.Curtain;
import com.example.wallapp.bean.DeviceTypes;
import com.example.wallapp.bean.Room;
import com.example.wallapp.bean.SendDatas;
import com.example.wallapp.global.Global;
import com.example.wallapp.widget.MyProgress_1;
import com.tortavex.interfaces.DeviceCurtainPush;

import java.util.ArrayList;

/**
 * 窗帘界面(fragment).
 */
@SuppressLint("ValidFragment")
public class DeviceCurtainFragment extends Fragment implements View.OnClickListener
{
   /**
    * This fragment's room, used by its list, its all-on/off buttons and its push callback.
    */
   private Room mRoom;
   
   /**
    * Only stores the room. Cards are built from it later, in onCreateView, so the room must be set
    * before the view is created.
    */
   public DeviceCurtainFragment(Room room)
   {
      mRoom = room;
   }
   
   /**
    * Root of the inflated screen, kept so that child views can be looked up after inflation.
    */
   private View mView;
   
   private LinearLayout contentLayout;// 窗帘内容的布局.
   
   /**
    * All-open and all-close buttons. onSwitchClick tells them apart by comparing the clicked view
    * with these two fields.
    */
   private TextView tvON;
   private TextView tvOFF;
   
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState)
   {
      // Inflates without attaching, because the fragment manager adds the returned view to the
      // container itself.
      mView = inflater.inflate(R.layout.hdl_fragment_device_curtain, container,
            false);
      
      // Global has one slot for the curtain push, so the fragment that most recently created its
      // view is the only one that receives pushes. It is set before ini runs, so a push that
      // arrives in between only refreshes the holders built so far.
      Global.mDeviceCurtainPush = devicePush;
      
      // Every curtain card goes under this layout, and both builders clear it first.
      contentLayout = mView
            .findViewById(R.id.hdl_device_curtain_content);
      
      // 全开全关
      tvON = mView.findViewById(R.id.curtain_on);
      // Both buttons share one listener, which branches on the clicked view.
      tvON.setOnClickListener(onSwitchClick);
      tvOFF = mView.findViewById(R.id.curtain_off);
      tvOFF.setOnClickListener(onSwitchClick);
      
      // Runs last, after contentLayout is found, because both builders return early when it is
      // null.
      ini();
      
      return mView;
   }

   @Override
   public void onDestroyView()
   {
      // The super call comes first. After it the curtain views are detached, but the curtains
      // still hold their ViewHolders.
      super.onDestroyView();
      // The views are gone: pushes stop coming here until a new view registers again.
      Global.mDeviceCurtainPush = null;
   }
   
   // 初始化
   private void ini()
   {
      // Any exception here, including a null activity, is caught, and the screen is left with no
      // cards.
      try
      {
         // 判断横竖屏加载不同的界面.
         Configuration config = getActivity().getResources().getConfiguration();
         // Landscape uses the three-per-row builder. Portrait, and any other orientation value,
         // uses the one-per-row builder.
         if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
         {
            iniS10();
         }
         else
         {
            iniS57();
         }
      }
      catch (Exception ex)
      {
         ex.getMessage();
      }
   }
   
   /**
    * Landscape builder. It packs curtains into the three slots of each row, in list order, and
    * opens a new row only when the last row is full.
    */
   private void iniS10()
   {
      try
      {
         // A null contentLayout means onCreateView has not found the content layout yet, so there
         // is nowhere to add cards.
         if (contentLayout == null)
         {
            return;
         }
         
         // 先清除数据.
         contentLayout.removeAllViews();
         
         // The same room query is used by the all-open buttons and by the push, so all three act
         // on the same set of curtains.
         ArrayList<Common> list = mRoom.GetCommonByTypes(DeviceTypes.窗帘);
         for (int i = 0; i < list.size(); i++)
         {
            // The first curtain needs a row to exist before the slot search, which reads the last
            // child of contentLayout.
            if (contentLayout.getChildCount() == 0)
            {
               // 第一次添加item
               getActivity().getLayoutInflater().inflate(
                     R.layout.hdl_fragment_device_curtain_items,
                     contentLayout);
            }
            
            // The cast assumes the curtain-type query returns only Curtain objects. A
            // ClassCastException here would be caught below and would end the build at this
            // curtain.
            Curtain device = (Curtain) list.get(i);
            // A new holder is made each time the list is built, and it replaces the one the
            // curtain held before, so pushes update only the current views.
            ViewHolder holder = new ViewHolder();
            device.mViewHolder = holder;
            holder.curtain = device;
            
            // 总共有3格，找到可用的位置.
            View viewLayout = contentLayout.getChildAt(contentLayout
                  .getChildCount() - 1);
            // A slot counts as free while it is INVISIBLE, and each add method sets its slot to
            // VISIBLE. For four curtains, the first three fill slots 1 to 3 of row one, and the
            // fourth finds none free, so it inflates row two and takes slot 1.
            LinearLayout layoutItems;
            if (viewLayout.findViewById(R.id.hdl_device_curtain_1)
                  .getVisibility() == View.INVISIBLE)
            {
               layoutItems = viewLayout
                     .findViewById(R.id.hdl_device_curtain_1);
            }
            else if (viewLayout.findViewById(R.id.hdl_device_curtain_2)
                  .getVisibility() == View.INVISIBLE)
            {
               layoutItems = viewLayout
                     .findViewById(R.id.hdl_device_curtain_2);
            }
            else if (viewLayout.findViewById(R.id.hdl_device_curtain_3)
                  .getVisibility() == View.INVISIBLE)
            {
               layoutItems = viewLayout
                     .findViewById(R.id.hdl_device_curtain_3);
            }
            else
            {
               // The last row is full, so this inflates a new one. Its first slot is taken
               // directly, without a visibility check.
               getActivity().getLayoutInflater().inflate(
                     R.layout.hdl_fragment_device_curtain_items,
                     contentLayout);
               layoutItems = contentLayout.getChildAt(
                     contentLayout.getChildCount() - 1).findViewById(
                     R.id.hdl_device_curtain_1);
            }
            
            // -1没读到.
            if (device.CurtainType == Curtain.CURTAIN_TYPE_GENERAL)
            {
               // The type decides which card layout fills the slot and which progress bar on the
               // holder gets set. Types that are not recognised, such as the -1 unread value, get
               // the general card.
               addGeneralCurtain(holder, device, layoutItems);
            }
            else if (device.CurtainType == Curtain.CURTAIN_TYPE_ROLLER)
            {
               addRollerCurtain(holder, device, layoutItems);
            }
            else if (device.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_LEFT)
            {
               // Left and right single-side curtains share one builder, which picks the bar
               // direction from the type.
               addUnilateralCurtain(holder, device, layoutItems);
            }
            else if (device.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_RIGHT)
            {
               addUnilateralCurtain(holder, device, layoutItems);
            }
            else
            {
               // 先按普通派工.
               addGeneralCurtain(holder, device, layoutItems);
            }
            // 不论现在读到什么窗帘，马上去更新它的状态，以便下次读到什么类型.
            device.ReadCurtain();
            // Fills the buttons, bar, name, percentage and favourite icon from the curtain's
            // current fields right away, so the card is not left blank until the first push.
            updateState(device);
         }
      }
      catch (Exception ex)
      {
         // A failure here stops the loop, but the cards already built for earlier curtains stay on
         // screen.
         ex.getMessage();
      }
   }
   
   /**
    * Portrait builder. Each curtain inflates a row of its own and uses only that row's first slot.
    */
   private void iniS57()
   {
      try
      {
         if (contentLayout == null)
         {
            return;
         }
         
         // 先清除数据.
         contentLayout.removeAllViews();
         
         // The room query matches the landscape builder, so both orientations show the same
         // curtains in the same order.
         ArrayList<Common> list = mRoom.GetCommonByTypes(DeviceTypes.窗帘);
         for (int i = 0; i < list.size(); i++)
         {
            if (contentLayout.getChildCount() == 0)
            {
               // 第一次添加item
               getActivity().getLayoutInflater().inflate(
                     R.layout.hdl_fragment_device_curtain_items,
                     contentLayout);
            }
            
            // Holder setup here is the same as in the landscape builder, and the listeners and
            // updateState rely on it.
            Curtain device = (Curtain) list.get(i);
            ViewHolder holder = new ViewHolder();
            device.mViewHolder = holder;
            holder.curtain = device;
            
            // The row is inflated on every pass, so the card always goes into the newest row,
            // found as the last child.
            getActivity().getLayoutInflater().inflate(
                  R.layout.hdl_fragment_device_curtain_items, contentLayout);
            LinearLayout layoutItems = contentLayout.getChildAt(
                  contentLayout.getChildCount() - 1).findViewById(
                  R.id.hdl_device_curtain_1);
            
            // -1没读到.
            if (device.CurtainType == Curtain.CURTAIN_TYPE_GENERAL)
            {
               // Type dispatch here is the same as in the landscape builder, including the general
               // card for unknown types.
               addGeneralCurtain(holder, device, layoutItems);
            }
            else if (device.CurtainType == Curtain.CURTAIN_TYPE_ROLLER)
            {
               addRollerCurtain(holder, device, layoutItems);
            }
            else if (device.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_LEFT)
            {
               addUnilateralCurtain(holder, device, layoutItems);
            }
            else if (device.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_RIGHT)
            {
               addUnilateralCurtain(holder, device, layoutItems);
            }
            else
            {
               // 先按普通派工.
               addGeneralCurtain(holder, device, layoutItems);
            }
            // 不论现在读到什么窗帘，马上去更新它的状态，以便下次读到什么类型.
            device.ReadCurtain();
            // Shows the current state at once, as in the landscape builder.
            updateState(device);
         }
      }
      catch (Exception ex)
      {
         // Cards built before the failing curtain stay in place.
         ex.getMessage();
      }
   }
   
   /**
    * 添加普通窗帘.
    * 
    * @param holder
    * @param device
    * @param layoutItems
    */
   @SuppressWarnings("deprecation")
   private void addGeneralCurtain(ViewHolder holder, Curtain device,
         LinearLayout layoutItems)
   {
      // Marks the slot as used for the landscape slot search.
      layoutItems.setVisibility(View.VISIBLE);
      // The slot must be empty before this call, so that child 0 below is the card just inflated.
      getActivity().getLayoutInflater().inflate(
            R.layout.hdl_fragment_general_curtain_items, layoutItems);
      // The remaining views are looked up inside this card, so ids repeated in other cards do not
      // clash.
      holder.layout_main = layoutItems.getChildAt(0);
      holder.layout_collect = holder.layout_main
            .findViewById(R.id.hdl_curtain_collect_layou);
      holder.tv_name = holder.layout_main
            .findViewById(R.id.hdl_curtain_name_txt);
      holder.tv_pro = holder.layout_main
            .findViewById(R.id.hdl_curtain_pro_txt);
      holder.img_head = holder.layout_main
            .findViewById(R.id.hdl_curtain_head);
      holder.pro_left = holder.layout_main
            .findViewById(R.id.hdl_curtain_progress_left);
      holder.pro_right = holder.layout_main
            .findViewById(R.id.hdl_curtain_progress_right);
      // Clicks are taken by these layouts, while the image views inside them only show the
      // selected state.
      holder.img_open_layout = holder.layout_main
            .findViewById(R.id.hdl_curtain_open_layout);
      holder.img_pause_layout = holder.layout_main
            .findViewById(R.id.hdl_curtain_pause_layout);
      holder.img_close_layout = holder.layout_main
            .findViewById(R.id.hdl_curtain_close_layout);
      holder.img_open = holder.layout_main
            .findViewById(R.id.hdl_curtain_open_btn);
      holder.img_pause = holder.layout_main
            .findViewById(R.id.hdl_curtain_pause_btn);
      holder.img_close = holder.layout_main
            .findViewById(R.id.hdl_curtain_close_btn);
      holder.img_collect = holder.layout_main
            .findViewById(R.id.hdl_curtain_col);
      
      // Both halves share the same foreground and background drawables and differ only in
      // direction, 0 for the left half and 2 for the right.
      holder.pro_left.setViewBackground(getResources().getDrawable(
            R.drawable.hdl_curtain));
      holder.pro_left.setProgressBackground(getResources().getDrawable(
            R.drawable.hdl_curtain_background));
      holder.pro_left.setDirection(0);
      holder.pro_right.setViewBackground(getResources().getDrawable(
            R.drawable.hdl_curtain));
      holder.pro_right.setDirection(2);
      holder.pro_right.setProgressBackground(getResources().getDrawable(
            R.drawable.hdl_curtain_background));
      
      // Every control gets the holder as its tag, because the shared listeners have only the view
      // to go on.
      holder.pro_right.setTag(holder);
      holder.pro_left.setTag(holder);
      holder.img_open.setTag(holder);
      holder.img_close.setTag(holder);
      holder.img_pause.setTag(holder);
      holder.layout_collect.setTag(holder);
      holder.img_open_layout.setTag(holder);
      holder.img_pause_layout.setTag(holder);
      holder.img_close_layout.setTag(holder);
      
      // Clicks go to this fragment's onClick, which tells the buttons apart by comparing the view
      // with the holder's fields.
      holder.layout_collect.setOnClickListener(this);
      holder.img_open_layout.setOnClickListener(this);
      holder.img_pause_layout.setOnClickListener(this);
      holder.img_close_layout.setOnClickListener(this);
      
      // 滑动了再发送数据
      holder.pro_left.setSeekBarChangeListener(onSeekChangeGeneral);
      // One listener serves both halves and copies each change to the other half, so the two
      // always show the same value.
      holder.pro_right.setSeekBarChangeListener(onSeekChangeGeneral);
      
      // 读到旧的窗帘
      if (device.ControlDataList.get(0).Object1 < 17)
      {
         // When Object1 of the first control data is below 17, the card can still be operated with
         // buttons, but its bars ignore touch.
         holder.pro_left.setEnabledTouch(false);
         holder.pro_right.setEnabledTouch(false);
         
         // The percentage text is hidden for this case only on the general card. updateState still
         // writes to it.
         holder.tv_pro.setVisibility(View.INVISIBLE);
      }
   }
   
   /**
    * 添加卷帘.
    * 
    * @param holder
    * @param device
    * @param layoutItems
    */
   @SuppressWarnings("deprecation")
   private void addRollerCurtain(ViewHolder holder, Curtain device,
         LinearLayout layoutItems)
   {
      // Marks the slot as used for the landscape slot search, as the other card builders do.
      layoutItems.setVisibility(View.VISIBLE);
      getActivity().getLayoutInflater().inflate(
            R.layout.hdl_fragment_roller_curtain_items, layoutItems);
      // Child 0 is the card just inflated, because the slot held nothing before the inflate call.
      holder.layout_main = layoutItems.getChildAt(0);
      holder.layout_collect = holder.layout_main
            .findViewById(R.id.hdl_curtain_collect_layou);
      holder.tv_name = holder.layout_main
            .findViewById(R.id.hdl_curtain_name_txt);
      holder.tv_pro = holder.layout_main
            .findViewById(R.id.hdl_curtain_pro_txt);
      holder.img_head = holder.layout_main
            .findViewById(R.id.hdl_curtain_head);
      // Roller cards use only pro_roller, so pro_left, pro_right and pro_unilateral stay null on
      // this holder.
      holder.pro_roller = holder.layout_main
            .findViewById(R.id.hdl_curtain_progress);
      // The up and down views fill the open and close fields, so onClick and updateState handle
      // them the same way as on other cards.
      holder.img_open = holder.layout_main
            .findViewById(R.id.hdl_curtain_up_btn);
      holder.img_pause = holder.layout_main
            .findViewById(R.id.hdl_curtain_pause_btn);
      holder.img_close = holder.layout_main
            .findViewById(R.id.hdl_curtain_down_btn);
      holder.img_collect = holder.layout_main
            .findViewById(R.id.hdl_curtain_col);
      holder.img_open_layout = holder.layout_main
            .findViewById(R.id.hdl_curtain_up_layout);
      holder.img_pause_layout = holder.layout_main
            .findViewById(R.id.hdl_curtain_pause_layout);
      holder.img_close_layout = holder.layout_main
            .findViewById(R.id.hdl_curtain_down_layout);
      
      // The roller bar is painted with colours, while the other cards use drawables. Its direction
      // is 1, and no other card uses that value.
      holder.pro_roller.setViewBackground(getResources().getColor(
            R.color.items_gray));
      holder.pro_roller.setProgressBackground(getResources().getColor(
            R.color.yellow));
      holder.pro_roller.setDirection(1);
      
      // The holder tag lets onSeekChangeRoller and onClick reach this curtain.
      holder.pro_roller.setTag(holder);
      holder.img_open.setTag(holder);
      holder.img_close.setTag(holder);
      holder.img_pause.setTag(holder);
      holder.img_open_layout.setTag(holder);
      holder.img_pause_layout.setTag(holder);
      holder.img_close_layout.setTag(holder);
      holder.layout_collect.setTag(holder);
      
      holder.img_open_layout.setOnClickListener(this);
      holder.img_pause_layout.setOnClickListener(this);
      holder.img_close_layout.setOnClickListener(this);
      holder.layout_collect.setOnClickListener(this);
      
      // 滑动了再发送数据
      holder.pro_roller.setSeekBarChangeListener(onSeekChangeRoller);
      // 读到旧的窗帘
      if (device.ControlDataList.get(0).Object1 < 17)
      {
         // Under the same Object1 test as the other cards, the bar is made read-only, but the
         // percentage text stays visible here.
         holder.pro_roller.setEnabledTouch(false);
      }
   }
   
   /**
    * 添加单侧窗帘.
    * 
    * @param holder
    * @param device
    * @param layoutItems
    */
   @SuppressWarnings("deprecation")
   private void addUnilateralCurtain(ViewHolder holder, Curtain device,
         LinearLayout layoutItems)
   {
      // Marks the slot as used for the landscape slot search.
      layoutItems.setVisibility(View.VISIBLE);
      getActivity().getLayoutInflater().inflate(
            R.layout.hdl_fragment_unilateral_curtain_items, layoutItems);
      holder.layout_main = layoutItems.getChildAt(0);
      holder.layout_collect = holder.layout_main
            .findViewById(R.id.hdl_curtain_collect_layou);
      holder.tv_name = holder.layout_main
            .findViewById(R.id.hdl_curtain_name_txt);
      holder.tv_pro = holder.layout_main
            .findViewById(R.id.hdl_curtain_pro_txt);
      holder.img_head = holder.layout_main
            .findViewById(R.id.hdl_curtain_head);
      // Single-side cards use only pro_unilateral. The other three bars stay null on this holder.
      holder.pro_unilateral = holder.layout_main
            .findViewById(R.id.hdl_curtain_progress_unilateral);
      holder.img_open_layout = holder.layout_main
            .findViewById(R.id.hdl_curtain_open_layout);
      holder.img_pause_layout = holder.layout_main
            .findViewById(R.id.hdl_curtain_pause_layout);
      holder.img_close_layout = holder.layout_main
            .findViewById(R.id.hdl_curtain_close_layout);
      holder.img_open = holder.layout_main
            .findViewById(R.id.hdl_curtain_open_btn);
      holder.img_pause = holder.layout_main
            .findViewById(R.id.hdl_curtain_pause_btn);
      holder.img_close = holder.layout_main
            .findViewById(R.id.hdl_curtain_close_btn);
      holder.img_collect = holder.layout_main
            .findViewById(R.id.hdl_curtain_col);
      
      holder.pro_unilateral.setViewBackground(getResources().getDrawable(
            R.drawable.hdl_unilateral_curtain));
      holder.pro_unilateral.setProgressBackground(getResources().getDrawable(
            R.drawable.hdl_unilateral_curtain_background));
      // A left curtain takes direction 0, the same as the left half of a general card. Any other
      // type reaching this method takes 2, the same as the right half.
      if (device.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_LEFT)
      {
         holder.pro_unilateral.setDirection(0);
      }
      else
      {
         holder.pro_unilateral.setDirection(2);
      }
      
      // The holder tag is how onSeekChangeUnilateral and onClick reach the curtain.
      holder.pro_unilateral.setTag(holder);
      holder.img_open_layout.setTag(holder);
      holder.img_pause_layout.setTag(holder);
      holder.img_close_layout.setTag(holder);
      holder.img_open.setTag(holder);
      holder.img_close.setTag(holder);
      holder.img_pause.setTag(holder);
      holder.layout_collect.setTag(holder);
      
      holder.img_open_layout.setOnClickListener(this);
      holder.img_pause_layout.setOnClickListener(this);
      holder.img_close_layout.setOnClickListener(this);
      holder.layout_collect.setOnClickListener(this);
      
      // 滑动了再发送数据
      holder.pro_unilateral.setSeekBarChangeListener(onSeekChangeUnilateral);
      // 读到旧的窗帘
      if (device.ControlDataList.get(0).Object1 < 17)
      {
         // Under the same Object1 test, the bar ignores touch while the buttons keep working.
         holder.pro_unilateral.setEnabledTouch(false);
      }
   }
   
   /**
    * 滑动窗帘，发送数据.
    * 
    * @param curtain
    */
   private void slideSendCurtain(Curtain curtain)
   {
      try
      {
         // Only the first control data entry is used. It supplies the payload's first byte and the
         // subnet and device ids the command is sent to.
         ControlData cd = curtain.ControlDataList.get(0);
         // Progress runs 0 to 10000 and the device takes the inverse percentage, so Progress 2500
         // gives 25% and inversePercent = 100 - 25 = 75. The division truncates first, so 2599 also sends 75.
         int inversePercent = (100 - curtain.Progress / 100);
         // Payload is two bytes: Object1, then the percentage. Because the percentage stays
         // between 0 and 100, the cast to byte does not change it.
         byte[] sendData = new byte[2];
         sendData[0] = (byte) cd.Object1;
         sendData[1] = (byte) inversePercent;
         // The command is queued through SendDatas to the broadcast address with the fixed value
         // 6000. The curtain's Progress must already hold the new value, so the seek listeners set
         // it before calling here.
         SendDatas.AddSendData(Commands.窗帘开关.getCommand(), cd.SubnetID,
               cd.DeviceID, sendData, 0, Global.BroadcastIP,
               6000);
      }
      catch (Exception ex)
      {
         // A send failure is caught here, so the slider keeps the position the user dragged it to.
         ex.getMessage();
      }
   }
   
   /**
    * 根据返回的数据，去改变窗帘（g控界面）开关状态.
    * 
    * @param curtain
    */
   private static void updateState(Curtain curtain)
   {
      // The method is static and reads everything through curtain.mViewHolder, so it can run for
      // any curtain whose card has been built.
      try
      {
         ViewHolder holder = curtain.mViewHolder;
         
         // 开关按钮的状态.
         if (curtain.State == Curtain.STATE_STOP)
         {
            // 暂停
            holder.img_pause.setSelected(true);
            holder.img_open.setSelected(false);
            holder.img_close.setSelected(false);
         }
         else if (curtain.State == Curtain.STATE_OPEN)
         {
            // 开
            holder.img_open.setSelected(true);
            holder.img_pause.setSelected(false);
            holder.img_close.setSelected(false);
         }
         else
         {
            // 关
            holder.img_close.setSelected(true);
            holder.img_open.setSelected(false);
            holder.img_pause.setSelected(false);
         }
         
         // 开关进度条的状态
         if (curtain.CurtainType == Curtain.CURTAIN_TYPE_GENERAL || curtain.CurtainType == -1)
         {
            // 普通窗帘
            holder.pro_left.setProgress(curtain.Progress);
            holder.pro_right.setProgress(curtain.Progress);
         }
         else if (curtain.CurtainType == Curtain.CURTAIN_TYPE_ROLLER)
         {
            holder.pro_roller.setProgress(curtain.Progress);
         }
         else if (curtain.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_LEFT || curtain.CurtainType == Curtain.CURTAIN_TYPE_UNILATERAL_RIGHT)
         {
            holder.pro_unilateral.setProgress(curtain.Progress);
         }
         
         // 名字和进度
         holder.tv_name.setText(curtain.Name);
         // Integer division gives whole percentages, so Progress 4550 shows as "45%" and 10000
         // shows as "100%".
         holder.tv_pro.setText(curtain.Progress / 100 + "%");
         
         // 判断是不是收藏了.
         if (curtain.getFavorite())
         {
            // The icon shows the curtain's favourite flag. onClick toggles the flag and then calls
            // this method, so the icon changes on the same tap.
            holder.img_collect.setImageResource(R.drawable.hdl_collect_sel);
         }
         else
         {
            holder.img_collect.setImageResource(R.drawable.hdl_collect_def);
         }
      }
      catch (Exception ex)
      {
         // A missing view for the curtain's type is caught here, along with any other failure, and
         // it stops the rest of this refresh.
         ex.getMessage();
      }
   }
   
   // 监听窗帘按钮点击的事件.
   @Override
   public void onClick(View v)
   {
      try
      {
         // Every clickable view carries its card's holder as tag, and that gives the curtain
         // without any lookup.
         ViewHolder holder = (ViewHolder) v.getTag();
         Curtain device = holder.curtain;
         
         // 判断是哪个按钮点击的.
         if (v.equals(holder.img_close_layout))
         {
            // SendData takes the target state. Any state change on the curtain object shows up in
            // the updateState call below.
            device.SendData(Curtain.STATE_CLOSE);
         }
         else if (v.equals(holder.img_open_layout))
         {
            device.SendData(Curtain.STATE_OPEN);
         }
         else if (v.equals(holder.img_pause_layout))
         {
            device.SendData(Curtain.STATE_STOP);
         }
         else if (v.equals(holder.layout_collect))
         {
            // 是否收藏
            device.setFavorite(!device.getFavorite(), true);
         }
         
         // 及时更新状态.
         updateState(holder.curtain);
      }
      catch (Exception ex)
      {
         ex.getMessage();
      }
   }
   
   /**
    * Roller slider: dragging only updates the text and the curtain's Progress, and the command is
    * sent once, on release.
    */
   private MyProgress_1.OnSeekChangeListener onSeekChangeRoller = new MyProgress_1.OnSeekChangeListener()
   {
      @Override
      public void onTouch_Up(MyProgress_1 seekbar, int progress)
      {
         // The holder comes from the tag set in addRollerCurtain. Without one, the event is
         // ignored.
         ViewHolder holder = (ViewHolder) seekbar.getTag();
         if (holder == null)
         {
            return;
         }
         holder.tv_pro.setText(progress / 100 + "%");
         // Progress must be stored before the send, because slideSendCurtain reads it from the
         // curtain rather than from the event.
         holder.curtain.Progress = progress;
         // 发送数据.
         slideSendCurtain(holder.curtain);
      }
      
      @Override
      public void onTouch_Down(MyProgress_1 seekbar, int progress)
      {
         ViewHolder holder = (ViewHolder) seekbar.getTag();
         if (holder == null)
         {
            return;
         }
         holder.tv_pro.setText(progress / 100 + "%");
         // Touching down records the value but sends nothing.
         holder.curtain.Progress = progress;
      }
      
      @Override
      public void onProgressChange(MyProgress_1 seekbar, int newProgress)
      {
         ViewHolder holder = (ViewHolder) seekbar.getTag();
         if (holder == null)
         {
            return;
         }
         holder.tv_pro.setText(newProgress / 100 + "%");
         // Intermediate values move the text only. Nothing goes out until onTouch_Up.
         holder.curtain.Progress = newProgress;
      }
   };
   
   /**
    * General slider, shared by both halves. Each event is written to both bars, so dragging either
    * half moves the other one too.
    */
   private MyProgress_1.OnSeekChangeListener onSeekChangeGeneral = new MyProgress_1.OnSeekChangeListener()
   {
      @Override
      public void onTouch_Up(MyProgress_1 seekbar, int progress)
      {
         ViewHolder holder = (ViewHolder) seekbar.getTag();
         if (holder == null)
         {
            return;
         }
         // Setting both bars, including the one being dragged, keeps them equal whichever half the
         // user touched.
         holder.pro_left.setProgress(progress);
         holder.pro_right.setProgress(progress);
         
         // 更新文本
         holder.tv_pro.setText(progress / 100 + "%");
         // Stored before the send, which reads Progress from the curtain.
         holder.curtain.Progress = progress;
         // 发送数据.
         slideSendCurtain(holder.curtain);
      }
      
      @Override
      public void onTouch_Down(MyProgress_1 seekbar, int progress)
      {
         ViewHolder holder = (ViewHolder) seekbar.getTag();
         if (holder == null)
         {
            return;
         }
         holder.pro_left.setProgress(progress);
         holder.pro_right.setProgress(progress);
         
         // 更新文本
         holder.tv_pro.setText(progress / 100 + "%");
         // Touching down mirrors and records the value but sends nothing.
         holder.curtain.Progress = progress;
      }
      
      @Override
      public void onProgressChange(MyProgress_1 seekbar, int newProgress)
      {
         ViewHolder holder = (ViewHolder) seekbar.getTag();
         if (holder == null)
         {
            return;
         }
         holder.pro_left.setProgress(newProgress);
         holder.pro_right.setProgress(newProgress);
         
         // 更新文本
         holder.tv_pro.setText(newProgress / 100 + "%");
         holder.curtain.Progress = newProgress;
         // 发送数据.
         // 当滑动到0和10000的时候才发送数据
         // 返回最大和最小值时才发送数据
         if ((newProgress == 0) || (newProgress == 10000))
         {
            slideSendCurtain(holder.curtain);
         }
      }
   };
   
   /**
    * Single-side slider: the same pattern as the roller, where moves update text and Progress and
    * only release sends.
    */
   private MyProgress_1.OnSeekChangeListener onSeekChangeUnilateral = new MyProgress_1.OnSeekChangeListener()
   {
      @Override
      public void onTouch_Up(MyProgress_1 seekbar, int progress)
      {
         ViewHolder holder = (ViewHolder) seekbar.getTag();
         if (holder == null)
         {
            return;
         }
         
         // Sets the bar from the event value so the bar and the stored Progress agree.
         holder.pro_unilateral.setProgress(progress);
         holder.tv_pro.setText(progress / 100 + "%");
         holder.curtain.Progress = progress;
         // 发送数据.
         slideSendCurtain(holder.curtain);
      }
      
      @Override
      public void onTouch_Down(MyProgress_1 seekbar, int progress)
      {
         ViewHolder holder = (ViewHolder) seekbar.getTag();
         if (holder == null)
         {
            return;
         }
         
         holder.pro_unilateral.setProgress(progress);
         holder.tv_pro.setText(progress / 100 + "%");
         // Touching down records the value but sends nothing.
         holder.curtain.Progress = progress;
      }
      
      @Override
      public void onProgressChange(MyProgress_1 seekbar, int newProgress)
      {
         ViewHolder holder = (ViewHolder) seekbar.getTag();
         if (holder == null)
         {
            return;
         }
         
         holder.pro_unilateral.setProgress(newProgress);
         holder.tv_pro.setText(newProgress / 100 + "%");
         // Intermediate values are not sent for single-side curtains.
         holder.curtain.Progress = newProgress;
      }
   };
   
   /**
    * One holder per built card. It joins a curtain to the views of its card, and the add method
    * for the card's type fills only the fields that type uses.
    */
   public static class ViewHolder
   {
      /**
       * Back-reference used by listeners that start from a view's tag.
       */
      public Curtain curtain;
      
      public View layout_main = null;
      public LinearLayout layout_collect = null;
      public ImageView img_collect = null;
      public TextView tv_name = null;
      public TextView tv_pro = null;
      public ImageView img_head = null;
      
      // 普通窗帘
      public MyProgress_1 pro_left = null;
      public MyProgress_1 pro_right = null;
      public ImageView img_open = null;
      public ImageView img_pause = null;
      public ImageView img_close = null;
      /**
       * These layouts receive the clicks. img_open, img_pause and img_close inside them show which
       * state is selected.
       */
      public LinearLayout img_open_layout = null;
      public LinearLayout img_pause_layout = null;
      public LinearLayout img_close_layout = null;
      
      // 卷帘
      public MyProgress_1 pro_roller = null;
      
      // 单侧
      public MyProgress_1 pro_unilateral = null;
   }
   
   // 点击回调
   private View.OnClickListener onSwitchClick = new View.OnClickListener()
   {
      @Override
      public void onClick(View v)
      {
         try
         {
            // This acts on every curtain in this fragment's room, whether or not a view was built for
            // it.
            ArrayList<Common> curtainList = mRoom
                  .GetCommonByTypes(DeviceTypes.窗帘);
            
            // Views are compared with the stored buttons, so any other view given this listener
            // sends nothing.
            if (v.equals(tvON))
            {
               // 开
               for (int i = 0; i < curtainList.size(); i++)
               {
                  Curtain curtain = (Curtain) curtainList.get(i);
                  // Each curtain gets its own open command. The cards are not refreshed here.
                  curtain.SendData(Curtain.STATE_OPEN);
               }
            }
            else if (v.equals(tvOFF))
            {
               // 关
               for (int i = 0; i < curtainList.size(); i++)
               {
                  Curtain curtain = (Curtain) curtainList.get(i);
                  // Each curtain gets its own close command, and there is no local state change.
                  curtain.SendData(Curtain.STATE_CLOSE);
               }
            }
         }
         catch (Exception ex)
         {
            ex.getMessage();
         }
      }
   };
   
   /**
    * Push target stored in Global by onCreateView and cleared in onDestroyView. Its UpdateUI may
    * be called from any thread.
    */
   private DeviceCurtainPush devicePush = new DeviceCurtainPush()
   {
      @Override
      public void UpdateUI()
      {
         // View changes must happen on the UI thread, so the refresh is posted to the current
         // activity held in Global.
         Global.CurrentActivity.runOnUiThread(new Runnable()
         {
            @Override
            public void run()
            {
               try
               {
                  // A fragment given no room has nothing to refresh.
                  if (mRoom == null)
                  {
                     return;
                  }
                  
                  // 此时哪个房间的无所谓，先把数据刷新了再说.
                  ArrayList<Common> list = mRoom
                        .GetCommonByTypes(DeviceTypes.窗帘);
                  for (int i = 0; i < list.size(); i++)
                  {
                     Curtain device = (Curtain) list.get(i);
                     updateState(device);
                  }
               }
               catch (Exception ex)
               {
                  // A failure while refreshing one curtain stops the loop, so later curtains keep
                  // their old display until the next push.
                  ex.getMessage();
               }
            }
         });
      }
   };
}
