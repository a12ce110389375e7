/*
 * Feeds a ListView whose first row is a room-number search bar and whose later rows each show one
 * room map from the shared list, so row n reads data entry n - 1 and the count is one more than
 * the list size. getView inflates one of two layouts by view type and caches its widgets in a
 * holder stored as the view tag, so a recycled view is rebound without new lookups. The search
 * row's Listener handles the clear and search buttons and also watches typing, keeping the typed
 * text in roomid so a rebind restores it. setRoomId lets the activity overwrite that text, and a
 * search calls back into the owning NormalGameActivity.
 */
package com.belmeto.poker;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pack.Function;
import com.belmeto.view.MarqueeTextView;
import com.belmeto.view.MyProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

public class NormalAdapter extends BaseAdapter {
    /**
     * Owner of this adapter; it supplies resources, the inflater and toast context, and receives
     * the searchRoom callback.
     */
    private NormalGameActivity activity = null;

    private LayoutInflater inflater = null;

    /**
     * Held by reference, so rows follow whatever the activity puts in this list before
     * notifyDataSetChanged. Each map needs the keys speed, roomID, blind, carryBig, carrySmall,
     * enterBig, enterSmall and progress.
     */
    private ArrayList<HashMap<String, Object>> data = null;

    private Resources res = null;

    /**
     * Search-box text that outlives the row view: written by typing and by setRoomId, and read
     * back on each bind of row 0.
     */
    private String roomid;

    public NormalAdapter(NormalGameActivity activity,
                         ArrayList<HashMap<String, Object>> data) {
        this.activity = activity;
        this.data = data;

        res = this.activity.getResources();

        inflater = LayoutInflater.from(this.activity);
    }

    public void setRoomId(String id) {
        roomid = id;
    }

    @Override
    public int getCount() {
        // The extra row is the search bar, so an empty list still shows the search bar alone.
        return data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getViewTypeCount() {

        // Two layouts, 0 for the search bar and 1 for rooms; this must match getItemViewType so
        // recycled views come back with the matching holder in their tag.
        return 2;
    }

    // Row 0 is the search bar, the rest are rooms
    @Override
    public int getItemViewType(int position) {
        if (position > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder0 holder0 = null;
        ViewHolder1 holder1 = null;
        // The ListView only recycles a view into a row of the same type, so the tag casts below
        // match the layout.
        int type = getItemViewType(pos);
        if (convertView == null) {
            if (type == 0) {
                holder0 = new ViewHolder0();
                convertView = inflater.inflate(R.layout.room_list_search,
                        null);
                holder0.edit = (EditText) convertView.findViewById(R.id.edt);
                holder0.clear = (ImageView) convertView
                        .findViewById(R.id.clear);
                holder0.search = (Button) convertView.findViewById(R.id.search);
                convertView.setTag(holder0);
            } else {
                holder1 = new ViewHolder1();
                convertView = inflater
                        .inflate(R.layout.normal_list_item, null);
                holder1.roomID = (TextView) convertView.findViewById(R.id.roomID);
                holder1.blind = (TextView) convertView.findViewById(R.id.blind);
                holder1.carry = (MarqueeTextView) convertView
                        .findViewById(R.id.carry);
                holder1.limit = (MarqueeTextView) convertView
                        .findViewById(R.id.chip_limit);
                holder1.pro = (MyProgressBar) convertView
                        .findViewById(R.id.progressbar);
                convertView.setTag(holder1);
            }
        } else {
            if (type == 0) {
                holder0 = (ViewHolder0) convertView.getTag();
            } else {
                holder1 = (ViewHolder1) convertView.getTag();
            }
        }


        if (type == 0) {
            // A new Listener per bind, tied to this holder, so clicks and text changes act on the
            // widgets of the view being shown.
            Listener listener = new Listener(holder0);
            holder0.clear.setOnClickListener(listener);
            holder0.search.setOnClickListener(listener);
            // Until setRoomId or typing sets it, roomid is null and the EditText shows empty text.
            holder0.edit.setText(roomid);
            // The watcher of the last bind goes, so one watcher serves the box.
            holder0.edit.removeTextChangedListener(holder0.watcher);
            holder0.watcher = listener;
            holder0.edit.addTextChangedListener(listener);
        } else {
            // Values are read through toString and parsed, so each key must be present and hold a
            // decimal int where parsed. Speed 1 appends the normal label and 2 the quick label:
            // room 12 with speed 2 shows "12/" followed by the quick text.
            int speed = Integer.valueOf(data.get(pos - 1).get("speed")
                    .toString());
            if (speed == 1) {
                holder1.roomID
                        .setText(data.get(pos - 1).get("roomID").toString()
                                + "/"
                                + res.getString(R.string.normalgame_speed_normal));
            } else if (speed == 2) {
                holder1.roomID
                        .setText(data.get(pos - 1).get("roomID").toString()
                                + "/"
                                + res.getString(R.string.normalgame_speed_quick));
            }
            holder1.blind.setText(data.get(pos - 1).get("blind").toString());
            String big = Function.getCarry(Integer.valueOf(data.get(pos - 1)
                    .get("carryBig").toString()));
            String small = Function.getCarry(Integer.valueOf(data.get(pos - 1)
                    .get("carrySmall").toString()));
            // Shown as lower then upper carry, each formatted by Function.getCarry.
            holder1.carry.setText(small + "/" + big);

            int bigchip = Integer.valueOf(data.get(pos - 1).get("enterBig")
                    .toString());
            String smallchip = Function.getCarry(Integer.valueOf(data
                    .get(pos - 1).get("enterSmall").toString()));
            // -1 means no upper entry limit
            if (bigchip == -1) {
                holder1.limit.setText(smallchip + " " + res.getString(R.string.most));
            } else {
                holder1.limit.setText(smallchip + "~" + Function.getCarry(bigchip));
            }
            // The bar's scale is fixed at 8, so the progress value is read against 8 units.
            holder1.pro.setMax(8);
            holder1.pro.setProgress(Integer.valueOf(data.get(pos - 1)
                    .get("progress").toString()));
        }
        return convertView;
    }

    /**
     * Widgets of the search row plus the watcher now attached to its EditText, kept so the next
     * bind can detach it.
     */
    public final class ViewHolder0 {
        public EditText edit;
        public ImageView clear;
        public Button search;
        public Listener watcher;
    }

    /**
     * Widgets of one room row, looked up once when the row is inflated.
     */
    public final class ViewHolder1 {
        public TextView roomID = null;
        public TextView blind = null;
        public MarqueeTextView carry = null;
        public MarqueeTextView limit = null;
        public MyProgressBar pro = null;
    }

    /**
     * One object is both the click listener of the two buttons and the text watcher of the box,
     * all acting on the holder given at construction.
     */
    public class Listener implements View.OnClickListener, TextWatcher {
        private ViewHolder0 holder0;

        public Listener(ViewHolder0 holder0) {
            this.holder0 = holder0;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.clear:
                    // Clearing the text also fires onTextChanged, which empties roomid.
                    holder0.edit.setText("");
                    holder0.clear.setVisibility(View.INVISIBLE);
                    break;
                case R.id.search:
                    String id = holder0.edit.getText().toString();
                    // An empty box shows a tip instead of searching; otherwise the text is parsed
                    // as an int and handed to the activity, which sends the request on a
                    // background thread.
                    if (id.equals("")) {
                        Toast.makeText(activity, R.string.search_tip,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        activity.searchRoom(Integer.valueOf(id));
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Kept, so a rebind shows what was typed.
            roomid = s.toString();
            // The clear button shows only while the box holds text: typing "5" shows it, deleting
            // the 5 hides it again.
            if (!holder0.edit.getText().toString().equals("")) {
                holder0.clear.setVisibility(View.VISIBLE);
            } else {
                holder0.clear.setVisibility(View.INVISIBLE);
            }
        }
    }
}
