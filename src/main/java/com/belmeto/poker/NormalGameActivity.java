/*
 * Shows the normal-game room lobby: four mode tabs, a speed button that toggles between the slow
 * and quick room lists, a search row and the room list, all read from Data and shown through
 * NormalAdapter over one shared list. Requests go out on short-lived background threads through
 * PokerReq, and replies come back as messages to the Handler that handleMsg installs in
 * MainActivity.handler on each resume. An UpdateRoomThread runs for the selected mode; it is
 * started (only when modeIndex > 0) in onStart, update and after a failed mode request, and
 * stopped in onStop, onDestroy, before a mode request, before entering a room and after a
 * successful search. A tab change takes two steps: modeSwitch records requestedModeIndex and asks
 * for the list, and only the successful reply moves modeIndex and the tab styling.
 */
package com.belmeto.poker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennebex.net.PokerReq;
import com.pack.AddDialog;
import com.pack.Data;
import com.pack.ScreenManager;
import com.pack.ShowMyprogressDialog;
import com.belmeto.listener.NormalListener;

import java.util.ArrayList;
import java.util.HashMap;

public class NormalGameActivity extends Activity {
    private TextView nick = null;
    private TextView chips = null;
    private Button back = null;
    private Button speed = null;
    /**
     * The four tab views; tab number n, from 1 to 4, is mode[n - 1].
     */
    private TextView[] mode = null;
    private ListView listView = null;
    private NormalAdapter adapter = null;
    private NormalListener listener = null;
    /**
     * The running poller or null; it is also nulled from the background threads in modeSwitch and
     * enterRoom.
     */
    private UpdateRoomThread updateThread = null;
    /**
     * Rows for the current speed, copied from Data's slow or quick list each time it is refilled.
     */
    private ArrayList<HashMap<String, Object>> roomList = null;
    /**
     * 1 selects the normal (slow) list and any other value the quick list; speedSwitch writes 1 or
     * 2 and mirrors it into Data.gamespeed.
     */
    private int speedIndex = 0;
    /**
     * Tab shown as selected, 1 to 4, or 0 after a successful search, when no tab is highlighted
     * and no polling starts.
     */
    private int modeIndex = 0;
    /**
     * Tab last asked for; when a successful list reply finds it different from modeIndex, the
     * reply is treated as a tab change.
     */
    private int requestedModeIndex = 0;
    /**
     * Text colors for the selected (white) and unselected (blue) tab, loaded in initData.
     */
    private int white = 0;
    private int blue = 0;
    /**
     * Values of the chosen room, set on the UI thread in enterRoom and read by its thread to fill
     * the game intent.
     */
    private String roomID;
    private String roomPath;
    private String roomCarryBig;
    private String roomCarrySmall;
    private String roomFee;
    /**
     * Searched room number as text, put back into the search box when the search reply succeeds.
     */
    private String searchRoomid;
    /**
     * Recharge prompt made in enterRoom; goRecharge and CancelDailog cancel it, so they need it to
     * have been shown.
     */
    private AddDialog dialog = null;
    /**
     * Progress dialogs for loading a mode list, searching and waiting to enter a room; the failure
     * replies close all three.
     */
    private ShowMyprogressDialog sDialog = null;
    private ShowMyprogressDialog sDialog2 = null;
    private ShowMyprogressDialog sDialog3 = null;
    private AddDialog tipDialog = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.normalgame);
        // initUI must run first, as initData and addListener use the views it looks up.
        initUI();
        initData();
        addListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // No polling while no tab is selected, which is the state after a search.
        if (modeIndex > 0) {
            updateThread = new UpdateRoomThread();
            updateThread.setName("normalgame UpdateRoomThread");
            // The poller is told which mode to refresh.
            updateThread.setType(modeIndex);
            updateThread.setFlag(true);
            updateThread.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on each resume, so returning from another screen shows the current count.
        chips.setText(Data.getMydata().get("chips").toString());
        // Installs this screen's handler on each resume, so messages sent to MainActivity.handler
        // are handled here while this screen is in front.
        handleMsg();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (updateThread != null) {
            // The flag and the interrupt together end the poller; onStart makes a new one, as a
            // Java Thread cannot be started twice.
            updateThread.setFlag(false);
            updateThread.interrupt();
            updateThread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats onStop's shutdown and does nothing if onStop already cleared the field.
        if (updateThread != null) {
            updateThread.setFlag(false);
            updateThread.interrupt();
            updateThread = null;
        }
    }

    private void initUI() {
        // Registers this screen with ScreenManager; onKeyDown pops it again on back.
        new ScreenManager().pushActivity(this);
        sDialog = new ShowMyprogressDialog(this, R.string.loadingdialog,
                1);
        sDialog2 = new ShowMyprogressDialog(this, R.string.searchdialog,
                1);
        sDialog3 = new ShowMyprogressDialog(this, R.string.enter_room_wait,
                1);
        tipDialog = new AddDialog();
        back = (Button) findViewById(R.id.back);
        speed = (Button) findViewById(R.id.speed);
        nick = (TextView) findViewById(R.id.nick);
        chips = (TextView) findViewById(R.id.chips);
        mode = new TextView[]{(TextView) findViewById(R.id.mode1),
                (TextView) findViewById(R.id.mode2),
                (TextView) findViewById(R.id.mode3),
                (TextView) findViewById(R.id.mode4)};
        listView = (ListView) findViewById(R.id.listview);
    }

    private void addListener() {
        // One NormalListener handles back, speed, all four tabs and list item taps.
        listener = new NormalListener(this);
        back.setOnClickListener(listener);
        speed.setOnClickListener(listener);
        mode[0].setOnClickListener(listener);
        mode[1].setOnClickListener(listener);
        mode[2].setOnClickListener(listener);
        mode[3].setOnClickListener(listener);
        listView.setOnItemClickListener(listener);
    }

    private void initData() {
        nick.setText(Data.getMydata().get("nick").toString());
        white = getResources().getColor(R.color.white);
        blue = getResources().getColor(R.color.bule);
        //这里speed要默认为 Data.gamespeed
        speed.setText(R.string.normalgame_speed_normal);
        // requestedModeIndex mirrors modeIndex here; update() compares them to see if the tab
        // changed.
        modeIndex = 2;//在这里设置好默认中级场
        requestedModeIndex = modeIndex;
        if (requestedModeIndex > 0) {
            // Selected style for the default tab; tab 2 uses mode_c2, as update does for tabs 2
            // and 3.
            mode[requestedModeIndex - 1].setTextColor(white);
            mode[requestedModeIndex - 1].setBackgroundResource(R.drawable.mode_c2);
        }
        // The adapter keeps this reference, so later code must clear and refill roomList, not
        // replace it.
        roomList = new ArrayList<HashMap<String, Object>>();
        speedIndex = Data.gamespeed;

        // A stored speed of 1 loads the slow list; any other value loads the quick list with the
        // quick label.
        if (speedIndex == 1) {
            speed.setText(R.string.normalgame_speed_normal);
            roomList.addAll(Data.getSlowRoomList());
        } else {
            speed.setText(R.string.normalgame_speed_quick);
            roomList.addAll(Data.getQuickRoomList());
        }
        adapter = new NormalAdapter(this, roomList);
        listView.setAdapter(adapter);
        // Scrolls back to the search row at the top.
        listView.setSelection(0);
    }

    /**
     * Toggles 1 to 2 and any other value to 1, stores the new speed in Data.gamespeed so the next
     * initData starts on it, and refills the list; from 1, the quick list is loaded.
     */
    public void speedSwitch() {
        roomList.clear();
        if (speedIndex == 1) {
            speed.setText(R.string.normalgame_speed_quick);
            speedIndex = 2;
            Data.gamespeed = 2;
            roomList.addAll(Data.getQuickRoomList());
        } else {
            speed.setText(R.string.normalgame_speed_normal);
            speedIndex = 1;
            Data.gamespeed = 1;
            roomList.addAll(Data.getSlowRoomList());
        }
        // Rebinds every row, including the search row, which then shows roomid as it stands.
        adapter.notifyDataSetChanged();
        listView.setSelection(0);
    }

    /**
     * Only records the wanted tab in requestedModeIndex and asks the server. modeIndex and tab styling
     * change in update(), after reply 43 succeeds. The request runs off the UI thread.
     */
    public void modeSwitch(int index) {
        // Tapping the tab already shown does nothing; after a search modeIndex is 0, so any tab
        // sends a request.
        if (index == modeIndex) {
            //相同不更新
        } else {
            requestedModeIndex = index;
            sDialog.startDialog();
            new Thread() {
                public void run() {
                    // Polling for the old mode stops before the new list is requested. The field is
                    // read once, as onStop may null it meanwhile.
                    UpdateRoomThread thread = updateThread;
                    if (thread != null) {
                        thread.setFlag(false);
                        thread.interrupt();
                        updateThread = null;
                    }
                    PokerReq.getRoomListNormal(requestedModeIndex);
                }
            }.start();
        }
    }

    public void searchRoom(final int index) {
        // Kept as text so the search box can show it once the reply succeeds.
        searchRoomid = index + "";
        sDialog2.startDialog();
        new Thread() {
            public void run() {
                PokerReq.reqSearchRoom(index, 0);
            }
        }.start();
    }

    /**
     * Runs after a successful room-list reply. If the tab changed, the old tab gets the unselected
     * style and the new one the selected style; then the list is refilled for the current speed,
     * the search box is emptied and a poller is started if none is running.
     */
    public void update() {
        if (modeIndex != requestedModeIndex) {
            {
                // Tabs 1 and 4 have their own left and right drawables while 2 and 3 share the
                // center one; modeIndex 0 matches no case, so after a search nothing is unstyled.
                switch (modeIndex) {
                    case 1:
                        mode[modeIndex - 1].setTextColor(blue);
                        mode[modeIndex - 1]
                                .setBackgroundResource(R.drawable.mode_l1);
                        break;
                    case 2:
                    case 3:
                        mode[modeIndex - 1].setTextColor(blue);
                        mode[modeIndex - 1]
                                .setBackgroundResource(R.drawable.mode_c1);
                        break;
                    case 4:
                        mode[modeIndex - 1].setTextColor(blue);
                        mode[modeIndex - 1]
                                .setBackgroundResource(R.drawable.mode_r1);
                        break;
                }
            }
            modeIndex = requestedModeIndex;
            switch (modeIndex) {
                case 1:
                    mode[modeIndex - 1].setTextColor(white);
                    mode[modeIndex - 1]
                            .setBackgroundResource(R.drawable.mode_l2);
                    break;
                case 2:
                case 3:
                    mode[modeIndex - 1].setTextColor(white);
                    mode[modeIndex - 1]
                            .setBackgroundResource(R.drawable.mode_c2);
                    break;
                case 4:
                    mode[modeIndex - 1].setTextColor(white);
                    mode[modeIndex - 1]
                            .setBackgroundResource(R.drawable.mode_r2);
                    break;
            }
        }
        roomList.clear();
        if (speedIndex == 1) {
            roomList.addAll(Data.getSlowRoomList());
        } else {
            roomList.addAll(Data.getQuickRoomList());
        }
        // An empty string rather than the searched number, so the box shows nothing after the list
        // reloads.
        adapter.setRoomId("");
        adapter.notifyDataSetChanged();
        listView.setSelection(0);
        if (modeIndex > 0) {
            // Skipped while the poller still runs, as when the reply is the periodic refresh of
            // the same mode.
            if (updateThread == null) {
                updateThread = new UpdateRoomThread();
                updateThread.setType(modeIndex);
                updateThread.setFlag(true);
                updateThread.start();
            }
        }
    }

    /**
     * position counts list rows, so room data is at position - 1. Chips below enterSmall open the recharge
     * dialog. Chips above enterBig show a tip, unless enterBig is -1 (no upper limit). Example:
     * with enterSmall 1000 and enterBig 50000, 500 chips opens the dialog, 60000 shows the tip,
     * and 20000 enters.
     */
    public void enterRoom(int position) {
        // Read as text and parsed, so enterBig, enterSmall and the player's chips must hold
        // decimal ints.
        int big = Integer.valueOf(roomList.get(position - 1).get("enterBig").toString());
        int small = Integer.valueOf(roomList.get(position - 1).get("enterSmall")
                .toString());
        int mychips = Integer.valueOf(Data.getMydata().get("chips").toString());
        if (mychips < small) {
            dialog = new AddDialog();
            dialog.startNormalDialog2(this, R.string.tip,
                    R.string.normalgame_chips_not_enough, R.string.recharge,
                    R.string.cancel);
            dialog.lBtn.setOnClickListener(listener);
            dialog.rBtn.setOnClickListener(listener);
        } else {
            if (mychips > big && big != -1) {
                Toast.makeText(this, R.string.chipmore, Toast.LENGTH_SHORT)
                        .show();
            } else {
                roomID = roomList.get(position - 1).get("roomID").toString();
                roomPath = roomList.get(position - 1).get("path").toString();
                roomCarryBig = roomList.get(position - 1).get("carryBig").toString();
                roomCarrySmall = roomList.get(position - 1).get("carrySmall").toString();
                roomFee = roomList.get(position - 1).get("charge").toString();
                // The room values were copied to fields first, so this thread reads them without
                // touching roomList.
                new Thread() {
                    public void run() {
                        // Polling stops before the game screen opens. The field is read once, as
                        // onStop may null it meanwhile.
                        UpdateRoomThread thread = updateThread;
                        if (thread != null) {
                            thread.setFlag(false);
                            thread.interrupt();
                            updateThread = null;
                        }
                        Intent intent = new Intent(NormalGameActivity.this,
                                GameNormal.class);
                        intent.putExtra("path", roomPath);
                        intent.putExtra("roomID", roomID);
                        intent.putExtra("carryBig", roomCarryBig);
                        intent.putExtra("carrySmall", roomCarrySmall);
                        intent.putExtra("charge", roomFee);
                        // The sit type goes as text built from Data.sitdownflag.
                        intent.putExtra("sittype", Data.sitdownflag
                                + "");
                        startActivity(intent);
                        overridePendingTransition(R.anim.in, R.anim.out);
                    }
                }.start();
            }
        }
    }

    public void goRecharge() {
        // Needs enterRoom to have shown the recharge prompt, as dialog is null until then.
        dialog.normalDialog.cancel();
        Intent intent = new Intent(this, RechargeConvertActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.in, R.anim.out);
    }

    public void CancelDailog() {
        // Cancel button of the recharge prompt; it only closes it.
        dialog.normalDialog.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops this screen through ScreenManager with the same animation used elsewhere;
        // every key returns false, so none is marked handled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                new ScreenManager().popActivity(this);
                overridePendingTransition(R.anim.in, R.anim.out);
                break;
        }
        return false;
    }

    public void handleMsg() {
        // Created in onResume on the main thread, so handleMessage runs there and may touch views;
        // the static field is replaced, so the screen that set it last receives the messages.
        MainActivity.handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Both connection failures close every progress dialog and show a tip.
                    case Data.Connect_Server_Fail:
                        sDialog.stopDialog();
                        sDialog2.stopDialog();
                        sDialog3.stopDialog();
                        tipDialog.startDialogOk(NormalGameActivity.this,
                                R.string.connect_server_fail, R.string.yes);
                        break;
                    case Data.NetworkError:
                        sDialog.stopDialog();
                        sDialog2.stopDialog();
                        sDialog3.stopDialog();
                        tipDialog.startDialogOk(NormalGameActivity.this,
                                R.string.connect_error, R.string.yes);
                        break;
                    case Data.REQ_Search_Room:
                        sDialog2.stopDialog();
                        // arg1 0 means the room was found: polling stops, the tab highlight is
                        // removed and modeIndex goes to 0, the speed button is disabled until a
                        // mode list loads, and arg2 picks the list, 1 slow and any other value
                        // quick.
                        if (msg.arg1 == 0) {
                            if (updateThread != null) {
                                updateThread.setFlag(false);
                                updateThread.interrupt();
                                updateThread = null;
                            }
                            roomList.clear();
                            switch (modeIndex) {
                                case 1:
                                    mode[modeIndex - 1].setTextColor(blue);
                                    mode[modeIndex - 1]
                                            .setBackgroundResource(R.drawable.mode_l1);
                                    break;
                                case 2:
                                case 3:
                                    mode[modeIndex - 1].setTextColor(blue);
                                    mode[modeIndex - 1]
                                            .setBackgroundResource(R.drawable.mode_c1);
                                    break;
                                case 4:
                                    mode[modeIndex - 1].setTextColor(blue);
                                    mode[modeIndex - 1]
                                            .setBackgroundResource(R.drawable.mode_r1);
                                    break;
                            }
                            modeIndex = 0;
                            speed.setEnabled(false);
                            if (msg.arg2 == 1) {
                                speed.setText(R.string.normalgame_speed_normal);
                                roomList.addAll(Data.getSlowRoomList());
                            } else {
                                speed.setText(R.string.normalgame_speed_quick);
                                roomList.addAll(Data.getQuickRoomList());
                            }
                            // Shows the searched number in the box on rebind.
                            adapter.setRoomId(searchRoomid);
                            adapter.notifyDataSetChanged();
                        } else {
                            tipDialog.startDialogOk(NormalGameActivity.this,
                                    R.string.search_fail, R.string.yes);
                        }
                        break;
                    case Data.REQ_Room_List_Normal:
                        sDialog.stopDialog();
                        // arg1 0 is success; this case answers both modeSwitch's request and the
                        // periodic refresh.
                        if (msg.arg1 == 0) {
                            speed.setEnabled(true);
                            // A successful mode change resets to normal speed before the list
                            // reloads; the 40 s poll of the same mode keeps the player's speed.
                            if (modeIndex != requestedModeIndex) {
                                speed.setText(R.string.normalgame_speed_normal);
                                speedIndex = 1;
                                Data.gamespeed = 1;
                            }
                            update();
                        } else {
                            // The old tab stays, and its polling, stopped by modeSwitch, starts again.
                            requestedModeIndex = modeIndex;
                            if (modeIndex > 0 && updateThread == null) {
                                updateThread = new UpdateRoomThread();
                                updateThread.setType(modeIndex);
                                updateThread.setFlag(true);
                                updateThread.start();
                            }
                            tipDialog.startDialogOk(NormalGameActivity.this,
                                    R.string.req_fail, R.string.yes);
                        }
                        break;
                    case Data.REQ_Offline:
                        new AddDialog().startDialogOffLine(NormalGameActivity.this, R.string.otherlogin);
                        break;
                    // Read failures only close the progress dialogs, with no message.
                    case Data.ReadPackageFail:
                        sDialog.stopDialog();
                        sDialog2.stopDialog();
                        sDialog3.stopDialog();
                        break;
                    case Data.SendPackageFail:
                        sDialog.stopDialog();
                        sDialog2.stopDialog();
                        sDialog3.stopDialog();
                        // A send failure also shows the offline dialog.
                        new AddDialog().startDialogOffLine(
                                NormalGameActivity.this, R.string.offline);
                        break;
                }
            }
        };
    }
}
