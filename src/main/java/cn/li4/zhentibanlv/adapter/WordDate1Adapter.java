/*
 * Drives a RecyclerView that shows one flat list, mDatas, mixing date header rows (item type 1)
 * and word rows (item type 2). Expanding a header inserts its words right after it, and collapsing
 * moves them out of the list into the header's own child list. A header's words are fetched from
 * the server the first time they are needed and reused after that. Word rows support checking,
 * colour tagging, deletion, pronunciation playback and opening a detail screen, and every change
 * is made on mDatas in place and then shown with notify calls. setCsId must be called before any
 * row is created, and setParams before a header with unloaded words is opened.
 */
package cn.li4.zhentibanlv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ShopActivity;
import cn.li4.zhentibanlv.activity.WordDetail1Activity;
import cn.li4.zhentibanlv.bean.DemoItemBean;
import cn.li4.zhentibanlv.dialog.LoadingDialog;
import cn.li4.zhentibanlv.dialog.TipDialog;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are found by scanning mDatas for a matching itemId, not by adapter position, so a network
 * callback that arrives after the list has changed still updates the right row.
 */
public class WordDate1Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The list passed to the constructor is stored as given, and this adapter inserts into it and
     * removes from it directly. When a header is expanded, its words sit in the positions right
     * after it.
     */
    private List<DemoItemBean> mDatas;
    /**
     * Parameters for the day-word request. getDayWords writes date_time into this same map on
     * every call, and the map is also passed to the detail screen as param1.
     */
    private HashMap<String, String> mParams;
    /**
     * Sent as wordfrom with the detail, colour and delete requests.
     */
    private String wordFrom;
    /**
     * Sent as cs_id. The value "0" enables long-press delete and the translation check in
     * onBindViewHolder. The ChildViewHolder constructor calls equals on it, so it must be set
     * before the first word row is created.
     */
    private String csId;
    /**
     * Any value other than 1 makes a tap on a word show a TipDialog instead of opening the detail
     * screen.
     */
    private int hasBookStatus = 1;
    int tag = 0;
    /**
     * A single player is kept. playMedia stops, releases and replaces it for each clip, so only
     * one clip plays at a time.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();

    /**
     * Stores the context and list without copying. mContext must be an Activity, because the
     * network calls cast it to one.
     */
    public WordDate1Adapter(Context context, List<DemoItemBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setParams(HashMap<String, String> params) {
        this.mParams = params;
    }

    public void setWordFrom(String wordFrom) {
        this.wordFrom = wordFrom;
    }

    public void setCsId(String csId) {
        this.csId = csId;
    }

    public void setHasBookStatus(int hasBookStatus) {
        this.hasBookStatus = hasBookStatus;
    }

    /**
     * viewType comes from getItemViewType, which is the bean's item type. Type 1 inflates the
     * header layout and type 2 the word layout; only these two types are handled.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View itemView;
        switch (viewType) {
            case 1:
                itemView = inflater.inflate(R.layout.adapter_word_date, parent, false);
                holder = new ParentViewHolder(itemView);
                break;
            case 2:
                itemView = inflater.inflate(R.layout.adapter_word_sub, parent, false);
                holder = new ChildViewHolder(itemView);
                break;
        }
        return holder;
    }


    /**
     * bindData runs first so the holder's click listeners, which read the holder's bean field, act
     * on the item now shown in this reused holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DemoItemBean itemBean = mDatas.get(position);
        if(holder instanceof ParentViewHolder){
            ((ParentViewHolder) holder).bindData(itemBean);
            ((ParentViewHolder) holder).tvDate.setText(itemBean.getTitle());
            // In selection mode exactly one header button shows. showSelectDay is set to false by
            // selectCurrentDay, which leaves only the cancel button, and set back to true by
            // cancelSelectCurrentDay or cancelAllSelect.
            if(itemBean.isShowCheckBox()){
                if(itemBean.isShowSelectDay()){
                    ((ParentViewHolder) holder).tvSelectDay.setVisibility(View.VISIBLE);
                    ((ParentViewHolder) holder).tvSelectDayCancel.setVisibility(View.GONE);
                } else {
                    ((ParentViewHolder) holder).tvSelectDay.setVisibility(View.GONE);
                    ((ParentViewHolder) holder).tvSelectDayCancel.setVisibility(View.VISIBLE);
                }
            } else {
                ((ParentViewHolder) holder).tvSelectDay.setVisibility(View.GONE);
                ((ParentViewHolder) holder).tvSelectDayCancel.setVisibility(View.GONE);
            }
        }else {
            ((ChildViewHolder) holder).bindData(itemBean);
            ((ChildViewHolder) holder).tvWord.setText(itemBean.getTitle());
            ((ChildViewHolder) holder).tvTranslate.setText(itemBean.getTranslate());
            // Leaving selection mode also clears the checked flag, so a row hidden from selection
            // does not stay selected. The holder's bean is itemBean here, because bindData just
            // set it.
            if(itemBean.isShowCheckBox()){
                ((ChildViewHolder) holder).layoutSelect.setVisibility(View.VISIBLE);
            } else {
                ((ChildViewHolder) holder).layoutSelect.setVisibility(View.GONE);
                ((ChildViewHolder) holder).bean.setChecked(false);
            }
            // checkbox1 is the unchecked image and checkBox2 the checked one; exactly one is
            // visible.
            if(itemBean.isChecked()){
                ((ChildViewHolder) holder).checkbox1.setVisibility(View.GONE);
                ((ChildViewHolder) holder).checkBox2.setVisibility(View.VISIBLE);
            } else {
                ((ChildViewHolder) holder).checkbox1.setVisibility(View.VISIBLE);
                ((ChildViewHolder) holder).checkBox2.setVisibility(View.GONE);
            }
            // All indicators are hidden first because holders are reused, and then at most one is
            // shown. For example, "#FFDA5B" shows openColor2. Any colour other than the four
            // presets, including the empty string set by color5, shows the plain imgOpenColor
            // button.
            String color = itemBean.getColor();
            ((ChildViewHolder) holder).imgOpenColor.setVisibility(View.GONE);
            ((ChildViewHolder) holder).openColor1.setVisibility(View.GONE);
            ((ChildViewHolder) holder).openColor2.setVisibility(View.GONE);
            ((ChildViewHolder) holder).openColor3.setVisibility(View.GONE);
            ((ChildViewHolder) holder).openColor4.setVisibility(View.GONE);
            if(color.equals("#FF3D53")){
                ((ChildViewHolder) holder).openColor1.setVisibility(View.VISIBLE);
            } else if(color.equals("#FFDA5B")){
                ((ChildViewHolder) holder).openColor2.setVisibility(View.VISIBLE);
            } else if(color.equals("#D89BFF")){
                ((ChildViewHolder) holder).openColor3.setVisibility(View.VISIBLE);
            } else if(color.equals("#58D58F")){
                ((ChildViewHolder) holder).openColor4.setVisibility(View.VISIBLE);
            } else {
                ((ChildViewHolder) holder).imgOpenColor.setVisibility(View.VISIBLE);
            }

            // While the palette is open, every indicator is hidden again, including the one just
            // shown, and only the palette and its close button stay visible.
            if(itemBean.isOpenColor()){
                ((ChildViewHolder) holder).layoutSetColor.setVisibility(View.VISIBLE);
                ((ChildViewHolder) holder).imgCloseColor.setVisibility(View.VISIBLE);
                ((ChildViewHolder) holder).imgOpenColor.setVisibility(View.GONE);
                ((ChildViewHolder) holder).openColor1.setVisibility(View.GONE);
                ((ChildViewHolder) holder).openColor2.setVisibility(View.GONE);
                ((ChildViewHolder) holder).openColor3.setVisibility(View.GONE);
                ((ChildViewHolder) holder).openColor4.setVisibility(View.GONE);
            } else {
                ((ChildViewHolder) holder).layoutSetColor.setVisibility(View.GONE);
                ((ChildViewHolder) holder).imgCloseColor.setVisibility(View.GONE);
            }

            // Only when csId is "0" and the flag from CommentAppUtil is set is the translation
            // forced visible. Nothing in this adapter hides it again.
            if(csId.equals("0")){
                if (CommentAppUtil.mineWordFlag(mContext)) {
                    ((ChildViewHolder) holder).tvTranslate.setVisibility(View.VISIBLE);
                }
            }

            // showDelete is turned on by a long press and off by the next tap on the row.
            if(itemBean.isShowDelete()){
                ((ChildViewHolder) holder).btnDelete.setVisibility(View.VISIBLE);
            } else {
                ((ChildViewHolder) holder).btnDelete.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Must return 1 or 2 so that onCreateViewHolder picks a layout.
     */
    @Override
    public int getItemViewType(int position) {
        DemoItemBean itemBean = mDatas.get(position);
        return itemBean.getItemType();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Holder for a date header. bean is the header last bound by onBindViewHolder.
     */
    class ParentViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDate;
        public TextView tvSelectDay;
        public TextView tvSelectDayCancel;
        public DemoItemBean bean;

        public ParentViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv1);
            tvSelectDay = itemView.findViewById(R.id.btn_select_day);
            tvSelectDayCancel = itemView.findViewById(R.id.btn_select_day_cancel);

            // Each view gets its own instance of the same dispatcher class, which chooses the
            // action by view id.
            itemView.findViewById(R.id.layout_head).setOnClickListener(new OnClickListener());
            tvSelectDay.setOnClickListener(new OnClickListener());
            tvSelectDayCancel.setOnClickListener(new OnClickListener());
        }

        /**
         * Tapping the header area toggles expand or collapse. The two buttons check or uncheck
         * every word of the day.
         */
        private class OnClickListener implements View.OnClickListener{

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_select_day:
                        selectCurrentDay(bean);
                        break;
                    case R.id.btn_select_day_cancel:
                        cancelSelectCurrentDay(bean);
                        break;
                    case R.id.layout_head:
                        switchChildVisible(bean);
                        break;
                }
            }
        }
        /**
         * Called from onBindViewHolder before any text or visibility is set.
         */
        public void bindData(DemoItemBean bean) {
            this.bean = bean;
        }
    }

    /**
     * Holder for a word row. Every button routes through the inner dispatcher, which reads the
     * bean set by bindData.
     */
    class ChildViewHolder extends RecyclerView.ViewHolder{
        public TextView tvWord;
        public TextView tvTranslate;
        public ImageView imgOpenColor;
        public ImageView imgCloseColor;
        public ImageView checkbox1;
        public ImageView checkBox2;
        public View openColor1;
        public View openColor2;
        public View openColor3;
        public View openColor4;
        public LinearLayout btnVoice;
        public LinearLayout layoutSetColor;
        public LinearLayout btnDelete;
        public LinearLayout layoutSelect;
        public LinearLayout color1;
        public LinearLayout color2;
        public LinearLayout color3;
        public LinearLayout color4;
        public LinearLayout color5;
        public DemoItemBean bean;

        public ChildViewHolder(View itemView) {
            super(itemView);
            tvWord = itemView.findViewById(R.id.tv_word);
            tvTranslate = itemView.findViewById(R.id.tv_translate);
            imgOpenColor = itemView.findViewById(R.id.btn_open_color);
            imgCloseColor = itemView.findViewById(R.id.btn_close_color);
            checkbox1 = itemView.findViewById(R.id.checkbox_1);
            checkBox2 = itemView.findViewById(R.id.checkbox_2);
            openColor1 = itemView.findViewById(R.id.btn_open_color1);
            openColor2 = itemView.findViewById(R.id.btn_open_color2);
            openColor3 = itemView.findViewById(R.id.btn_open_color3);
            openColor4 = itemView.findViewById(R.id.btn_open_color4);
            btnVoice = itemView.findViewById(R.id.btn_voice);
            layoutSetColor = itemView.findViewById(R.id.layout_set_color);
            btnDelete = itemView.findViewById(R.id.btn_delete);
            layoutSelect = itemView.findViewById(R.id.layout_select);
            color1 = itemView.findViewById(R.id.color1);
            color2 = itemView.findViewById(R.id.color2);
            color3 = itemView.findViewById(R.id.color3);
            color4 = itemView.findViewById(R.id.color4);
            color5 = itemView.findViewById(R.id.color5);

            // All controls share one dispatcher class, keyed by view id, and each gets its own
            // instance.
            imgOpenColor.setOnClickListener(new OnClickListener());
            openColor1.setOnClickListener(new OnClickListener());
            openColor2.setOnClickListener(new OnClickListener());
            openColor3.setOnClickListener(new OnClickListener());
            openColor4.setOnClickListener(new OnClickListener());
            imgCloseColor.setOnClickListener(new OnClickListener());
            btnDelete.setOnClickListener(new OnClickListener());
            btnVoice.setOnClickListener(new OnClickListener());
            layoutSelect.setOnClickListener(new OnClickListener());

            color1.setOnClickListener(new OnClickListener());
            color2.setOnClickListener(new OnClickListener());
            color3.setOnClickListener(new OnClickListener());
            color4.setOnClickListener(new OnClickListener());
            color5.setOnClickListener(new OnClickListener());

            // A tap first dismisses a visible delete button and does nothing else. Otherwise it
            // either shows the TipDialog, whose confirm button opens ShopActivity, or opens
            // WordDetail1Activity.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(bean.isShowDelete()){
                        changeShowDelete(bean, false);
                    } else {
                        if(hasBookStatus != 1){
                            TipDialog dialog = new TipDialog(mContext);
                            dialog.setTitle("VIP专属特权");
                            dialog.setMessage("是否前往开通VIP？");
                            dialog.setConfirmOnclickListener("开通", new TipDialog.OnConfirmOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    mContext.startActivity(new Intent(mContext, ShopActivity.class));
                                }
                            });
                            dialog.setNoOnclickListener("取消", new TipDialog.onNoOnclickListener() {
                                @Override
                                public void onNoClick() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else {
                            // id is read from the bean's raw JSON; a JSONException is rethrown
                            // unchecked. index is the word's 1-based place in its header's child
                            // list. For example, the third word of a day gives getChildPosition 2
                            // and an index of 3.
                            Map<String,String> params = new HashMap<>();
                            try {
                                params.put("id", String.valueOf(bean.getData().getInt("id")));
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            params.put("wordfrom", wordFrom);
                            params.put("cs_id", csId);
                            Intent intent = new Intent(mContext, WordDetail1Activity.class);
                            // The cast selects the Serializable overload of putExtra; the HashMap
                            // behind the Map type is Serializable.
                            intent.putExtra("param", (Serializable) params);
                            intent.putExtra("param1", mParams);
                            intent.putExtra("index", getChildPosition(bean) + 1);
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
            // The long-press listener is attached once, in the constructor, only when csId is "0"
            // at that moment. Returning true consumes the long press, so the normal click handler
            // does not also run.
            if(csId.equals("0")){
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        changeShowDelete(bean, true);
                        return true;
                    }
                });
            }
        }
        public void bindData(DemoItemBean bean) {
            this.bean = bean;
        }

        /**
         * Any of the five colour indicators opens the palette. color1 to color4 send their preset
         * colours, and color5 sends an empty string, which clears the tag.
         */
        private class OnClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_open_color:
                    case R.id.btn_open_color1:
                    case R.id.btn_open_color2:
                    case R.id.btn_open_color3:
                    case R.id.btn_open_color4:
                        openSetColor(bean);
                        break;
                    case R.id.btn_close_color:
                        closeSetColor(bean);
                        break;
                    case R.id.btn_voice:
                        playAudio(bean.getTitle());
                        break;
                    case R.id.btn_delete:
                        deleteWord(bean);
                        break;
                    case R.id.layout_select:
                        changeCheck(bean);
                        break;
                    case R.id.color1:
                        setColor(bean, "#FF3D53");
                        break;
                    case R.id.color2:
                        setColor(bean, "#FFDA5B");
                        break;
                    case R.id.color3:
                        setColor(bean, "#D89BFF");
                        break;
                    case R.id.color4:
                        setColor(bean, "#58D58F");
                        break;
                    case R.id.color5:
                        setColor(bean, "");
                        break;
                }
            }
        }
    }

    /**
     * Collapsing scans backwards so that removals do not shift indexes not yet visited. Inserting
     * each match at the front keeps the original order, and the removed words are stored on the
     * header so the next expand needs no request. Expanding puts cached words at index+1 onward;
     * for example, a header at 4 with three words fills 5, 6 and 7. If the header's words have
     * never been loaded, they are fetched first.
     */
    private void switchChildVisible(DemoItemBean bean) {
        if(bean.isExpand()){
            List<DemoItemBean> childs = new ArrayList<>();
            for (int i = mDatas.size() - 1; i >= 0; i--) {
                if(mDatas.get(i).getGroupId() == bean.getItemId()){
                    childs.add(0, mDatas.get(i));
                    mDatas.remove(i);
                }
            }
            bean.setChilds(childs);
            bean.setExpand(false);
            notifyDataSetChanged();
        } else {
            int index = getItemPosition(bean.getItemId());
            if(bean.getChilds() != null){
                for (int i = 0; i < bean.getChilds().size(); i++) {
                    mDatas.add(index + i + 1, bean.getChilds().get(i));
                }
                bean.setExpand(true);
                notifyDataSetChanged();
            } else {
                getDayWords(bean, false);
            }
        }
    }

    /**
     * Shows the loading dialog, writes the header's title into mParams as date_time, and posts the
     * request. On success, each JSON entry becomes a type-2 bean whose groupId is the header's
     * itemId, with its own id, color, word and cixing, the last shown as the translation. Each
     * bean is inserted after the header and also kept as the header's child list. A non-success
     * reply only hides the dialog, and an exception in parsing is printed.
     */
    private void getDayWords(DemoItemBean bean, boolean selectAfterLoad){
        LoadingDialog.getInstance(mContext).show();
        mParams.put("date_time", bean.getTitle());
        OkHttpRequestUtil
                .getInstance()
                .formPost((Activity) mContext,
                        "Reciteword2023/getscbwfdate",
                        mParams,
                        new OkHttpRequestUtil.ICallBack() {
                            @Override
                            public void onResponse(JSONObject object) {
                                // The dialog is hidden before the success check, so it closes on
                                // failure replies too.
                                LoadingDialog.getInstance(mContext).hide();
                                try {
                                    if(object.getInt("success") == 1){
                                        // The header's position is looked up again here because
                                        // mDatas may have changed while the request was pending.
                                        int index = getItemPosition(bean.getItemId());
                                        JSONArray jsonArray = object.getJSONArray("data");
                                        List<DemoItemBean> childs = new ArrayList<>();
                                        bean.setExpand(true);
                                        for(int i = 0; i < jsonArray.length(); i++){
                                            JSONObject t = jsonArray.getJSONObject(i);
                                            DemoItemBean childBean = new DemoItemBean();
                                            childBean.setGroupId(bean.getItemId());
                                            childBean.setItemId(t.getInt("id"));
                                            childBean.setColor(t.getString("color"));
                                            childBean.setTitle(t.getString("word"));
                                            childBean.setTranslate(t.getString("cixing"));
                                            childBean.setData(t);
                                            childBean.setItemType(2);
                                            // New words take the header's current selection mode,
                                            // so they appear with checkboxes if selection is
                                            // active.
                                            childBean.setShowCheckBox(bean.isShowCheckBox());
                                            childs.add(childBean);
                                            mDatas.add(index + i + 1, childBean);
                                        }
                                        bean.setChilds(childs);
                                        notifyDataSetChanged();
                                        // This is true only when the call came from
                                        // expandAndSelectAll. The header is already marked
                                        // expanded, so selectCurrentDay checks the new words
                                        // instead of loading again.
                                        if(selectAfterLoad){
                                            selectCurrentDay(bean);
                                        }
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * If the header is expanded, every row in mDatas whose groupId equals the header's itemId is
     * checked, and then the select-day button is swapped for cancel. Otherwise the header is
     * expanded first. expandAndSelectAll sets expand before calling back, so this recursion goes
     * only one level deep.
     */
    private void selectCurrentDay(DemoItemBean bean) {
        if(bean.isExpand()){
            for (int i = 0; i < mDatas.size(); i++) {
                DemoItemBean data = mDatas.get(i);
                if(bean.getItemId() == data.getGroupId()){
                    changeCheck(data, true);
                }
            }
            changeShowSelectDay(bean, false);
        } else {
            expandAndSelectAll(bean);
        }
    }

    /**
     * Cached words are inserted after the header and then checked through selectCurrentDay.
     * Without a cache, getDayWords loads the words and selects them when the reply arrives.
     */
    private void expandAndSelectAll(DemoItemBean bean) {
        int index = getItemPosition(bean.getItemId());
        if(bean.getChilds() != null){
            for (int i = 0; i < bean.getChilds().size(); i++) {
                mDatas.add(index + i + 1, bean.getChilds().get(i));
            }
            bean.setExpand(true);
            notifyDataSetChanged();
            selectCurrentDay(bean);
        } else {
            getDayWords(bean, true);
        }
    }

    /**
     * Unchecks the header's words that are currently in mDatas, one notifyItemChanged each, and
     * then shows the select-day button again.
     */
    private void cancelSelectCurrentDay(DemoItemBean bean) {
        for (int i = 0; i < mDatas.size(); i++) {
            DemoItemBean data = mDatas.get(i);
            if(bean.getItemId() == data.getGroupId()){
                changeCheck(data, false);
            }
        }
        changeShowSelectDay(bean, true);
    }

    /**
     * Public reset for leaving selection. Word rows in the list are unchecked and refreshed. Each
     * header gets its select-day flag restored and its cached children unchecked, which also
     * covers the words of collapsed groups that are not in mDatas.
     */
    public void cancelAllSelect() {
        for (int i = 0; i < mDatas.size(); i++) {
            DemoItemBean bean =  mDatas.get(i);
            if(bean.getItemType() == 2){
                bean.setChecked(false);
                notifyItemChanged(i);
            } else {
                List<DemoItemBean> childs = bean.getChilds();
                bean.setShowSelectDay(true);
                // groups that were never expanded have no loaded children yet
                if (childs != null) {
                    for (int i1 = 0; i1 < childs.size(); i1++) {
                        childs.get(i1).setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Finds the header whose itemId equals the word's groupId, then returns the word's index in
     * that header's child list. For a word row that came from getDayWords, that list was already
     * set when the row was created.
     */
    private int getChildPosition(DemoItemBean bean) {
        for (int i = 0; i < mDatas.size(); i++) {
            DemoItemBean bean1 = mDatas.get(i);
            if(bean.getGroupId() == bean1.getItemId()){
                List<DemoItemBean> childs = mDatas.get(i).getChilds();
                for (int i1 = 0; i1 < childs.size(); i1++) {
                    if(bean.getItemId() == childs.get(i1).getItemId()){
                        return i1;
                    }
                }
            }
        }
        return 0;
    }


    /**
     * Marks only this row's palette open and refreshes that single row. onBindViewHolder then
     * hides the indicators and shows the palette.
     */
    private void openSetColor(DemoItemBean bean) {
        int index = getItemPosition(bean.getItemId());
        mDatas.get(index).setOpenColor(true);
        notifyItemChanged(index);
    }

    /**
     * Closes the palette without sending anything, so the stored colour stays as it was.
     */
    private void closeSetColor(DemoItemBean bean) {
        int index = getItemPosition(bean.getItemId());
        mDatas.get(index).setOpenColor(false);
        notifyItemChanged(index);
    }

    /**
     * Inverts the checked flag of the bean passed in and writes the result to the row found by
     * itemId.
     */
    private void changeCheck(DemoItemBean bean) {
        int index = getItemPosition(bean.getItemId());
        mDatas.get(index).setChecked(!bean.isChecked());
        notifyItemChanged(index);
    }

    /**
     * Sets the checked flag to a fixed value; selectCurrentDay and cancelSelectCurrentDay use this
     * for whole days.
     */
    private void changeCheck(DemoItemBean bean, boolean isChecked) {
        int index = getItemPosition(bean.getItemId());
        mDatas.get(index).setChecked(isChecked);
        notifyItemChanged(index);
    }

    /**
     * Only the one row changes; other rows keep their own delete state.
     */
    private void changeShowDelete(DemoItemBean bean, boolean isShow) {
        int index = getItemPosition(bean.getItemId());
        mDatas.get(index).setShowDelete(isShow);
        notifyItemChanged(index);
    }

    /**
     * Used on headers to swap between the select-day and cancel buttons.
     */
    private void changeShowSelectDay(DemoItemBean bean, boolean isShow) {
        int index = getItemPosition(bean.getItemId());
        mDatas.get(index).setShowSelectDay(isShow);
        notifyItemChanged(index);
    }


    /**
     * Linear scan that returns the index of the first row whose itemId matches. It is used by
     * every single-row update, so a match must exist for the right row to change.
     */
    private int getItemPosition(int itemId){
        for (int i = 0; i< mDatas.size(); i++) {
            if(mDatas.get(i).getItemId() == itemId){
                return i;
            }
        }
        return 0;
    }

    /**
     * The old player is stopped and released before a new one is made. The new player is prepared
     * asynchronously and started in onPrepared through the adapter field, which holds this new
     * player. Both local file paths and URLs are passed as the data source.
     */
    private void playMedia(String filePath) {
        this.mMediaPlayer.stop();
        this.mMediaPlayer.release();
        try {
            mMediaPlayer = new MediaPlayer();
            this.mMediaPlayer.setDataSource(filePath);
            this.mMediaPlayer.prepareAsync();
            this.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    WordDate1Adapter.this.mMediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public so that callers can play a word too. A phrase containing a space or hyphen is looked
     * up as "<app external documents dir>/<phrase>.mp3"; for example, "look up" becomes ".../look
     * up.mp3". If that file exists it is played; if not, the server is asked for an audio URL,
     * which is downloaded and played from the path in the download callback.
     */
    public void playAudio(String word) {
        // phrases are fetched from the server and cached locally; single words are streamed directly
        if(word.contains(" ") || word.contains("-")){
            String filePath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + word + ".mp3";
            File file = new File(filePath);
            if (!file.exists()){
                Map<String,String> params = new HashMap<>();
                params.put("plat", "android");
                params.put("word", word);
                OkHttpRequestUtil
                        .getInstance()
                        .formPost((Activity) mContext,
                                "Youdao2/sound",
                                params,
                                new OkHttpRequestUtil.ICallBack() {
                                    @Override
                                    public void onResponse(JSONObject object) {
                                        try {
                                            if(object.getInt("success") == 1){
                                                JSONObject data = object.getJSONObject("data");
                                                String audioUrl = data.getString("url");
                                                // The download callback's JSON carries the local
                                                // file path under "path", and that file is played as
                                                // soon as the callback arrives.
                                                OkHttpRequestUtil.getInstance().download((Activity) mContext, audioUrl, new OkHttpRequestUtil.ICallBack() {
                                                    @Override
                                                    public void onResponse(JSONObject object) {
                                                        LogUtil.log(object.toString());
                                                        try {
                                                            String filePath = object.getString("path");
                                                            playMedia(filePath);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            } else {
                                                // A non-success reply shows the server's msg as a
                                                // toast, and nothing plays.
                                                ToastUtil.toast(mContext, object.getString("msg"));
                                            }
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });
            } else {
                playMedia(filePath);
            }
        } else {
            // A word with no space or hyphen is appended to a dictionary voice URL and streamed,
            // with no local file.
            String audioUrl = "https://dict.youdao.com/dictvoice?type=0&audio=" + word;
            playMedia(audioUrl);
        }

    }


    /**
     * Sends the word's id from its JSON as ids, along with cs_id, color and wordfrom. Only a
     * success reply changes the local colour and closes the palette; otherwise the palette stays
     * open with the old colour. An empty colour makes the row show the plain open button.
     */
    private void setColor(DemoItemBean bean, String color) {
        Map<String,String> params = new HashMap<>();
        try {
            params.put("ids", String.valueOf(bean.getData().getInt("id")));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        params.put("cs_id", csId);
        params.put("color", color);
        params.put("wordfrom", wordFrom);
        OkHttpRequestUtil
                .getInstance()
                .formPost((Activity) mContext,
                        "Reciteword2023/setwordColor",
                        params,
                        new OkHttpRequestUtil.ICallBack() {
                            @Override
                            public void onResponse(JSONObject object) {
                                try {
                                    if(object.getInt("success") == 1){
                                        int index = getItemPosition(bean.getItemId());
                                        mDatas.get(index).setColor(color);
                                        mDatas.get(index).setOpenColor(false);
                                        notifyItemChanged(index);
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * On success, the bean is removed from mDatas and from its header's cached child list, so
     * collapsing and expanding again does not bring it back. Because positions shift, the whole
     * list is refreshed. This request sends no cs_id.
     */
    private void deleteWord(DemoItemBean bean) {
        Map<String,String> params = new HashMap<>();
        try {
            params.put("ids", String.valueOf(bean.getData().getInt("id")));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        params.put("wordfrom", wordFrom);
        OkHttpRequestUtil
                .getInstance()
                .formPost((Activity) mContext,
                        "Myshengciben/delete",
                        params,
                        new OkHttpRequestUtil.ICallBack() {
                            @Override
                            public void onResponse(JSONObject object) {
                                try {
                                    if(object.getInt("success") == 1){
                                        mDatas.remove(bean);
                                        for (int i = 0; i < mDatas.size(); i++) {
                                            DemoItemBean group = mDatas.get(i);
                                            if(group.getItemType() == 1 && group.getItemId() == bean.getGroupId() && group.getChilds() != null){
                                                group.getChilds().remove(bean);
                                            }
                                        }
                                        notifyDataSetChanged();
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
    }
}
