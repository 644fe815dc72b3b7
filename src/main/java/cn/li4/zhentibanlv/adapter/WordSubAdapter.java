/*
 * Lists word entries held as JSONObjects, reusing row views through a ViewHold stored as each
 * row's tag. Per-row UI state lives inside each item object itself, under the keys "isShowColor",
 * "isShowDelete", "isShowCheckBox" and "isSelect". Click handlers write those flags and call
 * notifyDataSetChanged, so the next getView reads them back and redraws. Color changes and
 * deletions are posted to the server and change local data only when the reply has success equal
 * to 1. getView calls csId.equals and casts mContext to Activity for requests, so setCsId must be
 * called with a non-null value and the adapter needs an Activity context.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.activity.ShopActivity;
import cn.li4.zhentibanlv.activity.WordDetail1Activity;
import cn.li4.zhentibanlv.dialog.TipDialog;
import cn.li4.zhentibanlv.utils.CommentAppUtil;
import cn.li4.zhentibanlv.utils.LogUtil;
import cn.li4.zhentibanlv.utils.OkHttpRequestUtil;
import cn.li4.zhentibanlv.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WordSubAdapter extends ArrayAdapter {
    private Context mContext;
    private List<JSONObject> list;
    private LayoutInflater inflater;
    /**
     * All rows share one player. playMedia releases it and replaces it on each play, so starting a
     * new clip stops the previous one.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Passed unchanged as the "param1" extra when the detail screen is opened.
     */
    private HashMap<String, String> mParams;
    /**
     * Sent as "cs_id" with color updates and detail opens. In getView the value "0" also enables
     * long-press delete and the translation toggle.
     */
    private String csId;
    /**
     * Defaults to 1, which lets a row tap open the detail screen. Any other value shows the VIP
     * prompt instead.
     */
    private int hasBookStatus = 1;
    /**
     * Sent as "wordfrom" with delete, color and detail requests.
     */
    private String wordFrom;

    public WordSubAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // This is the same list reference passed to super, so removing an item here also removes
        // it from what the base adapter shows.
        list = objects;
    }

    public void setWordFrom(String mWordFrom) {
        this.wordFrom = mWordFrom;
    }

    public void setCsId(String csId) {
        this.csId = csId;
    }

    public void setHasBookStatus(int status) {
        this.hasBookStatus = status;
    }

    public void setParams(HashMap<String, String> params) {
        mParams = params;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem returns the live object from the backing list, so flags written into it persist
        // across redraws and view recycling.
        JSONObject jsonObject = (JSONObject) getItem(position);
        ViewHold hold;
        // Child views are looked up only when a row is first inflated; recycled rows take the
        // holder from the tag. Because views are reused, every visibility below is set in both
        // branches, so a previous word's state never shows through.
        if (convertView == null) {
            hold = new ViewHold();
            convertView = inflater.inflate(R.layout.adapter_word_sub, parent, false);

            hold.tvWord = convertView.findViewById(R.id.tv_word);
            hold.tvTranslate = convertView.findViewById(R.id.tv_translate);
            hold.imgOpenColor = convertView.findViewById(R.id.btn_open_color);
            hold.imgCloseColor = convertView.findViewById(R.id.btn_close_color);
            hold.checkbox1 = convertView.findViewById(R.id.checkbox_1);
            hold.checkBox2 = convertView.findViewById(R.id.checkbox_2);

            hold.openColor1 = convertView.findViewById(R.id.btn_open_color1);
            hold.openColor2 =  convertView.findViewById(R.id.btn_open_color2);
            hold.openColor3 =  convertView.findViewById(R.id.btn_open_color3);
            hold.openColor4 =  convertView.findViewById(R.id.btn_open_color4);

            hold.btnVoice = convertView.findViewById(R.id.btn_voice);
            hold.layoutSetColor = convertView.findViewById(R.id.layout_set_color);
            hold.btnDelete = convertView.findViewById(R.id.btn_delete);
            hold.layoutSelect = convertView.findViewById(R.id.layout_select);

            hold.color1 = convertView.findViewById(R.id.color1);
            hold.color2 = convertView.findViewById(R.id.color2);
            hold.color3 = convertView.findViewById(R.id.color3);
            hold.color4 = convertView.findViewById(R.id.color4);
            hold.color5 = convertView.findViewById(R.id.color5);

            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        try {
            String word = jsonObject.getString("word");
            hold.tvWord.setText(word);
            hold.tvTranslate.setText(jsonObject.getString("cixing"));

            // Each of the four fixed color strings shows its own marker view; any other value,
            // including "", shows imgOpenColor. For example, "#FFDA5B" leaves only openColor2
            // visible.
            String color = jsonObject.getString("color");
            // All five markers are hidden first so a recycled row never shows two markers at once.
            hold.imgOpenColor.setVisibility(View.GONE);
            hold.openColor1.setVisibility(View.GONE);
            hold.openColor2.setVisibility(View.GONE);
            hold.openColor3.setVisibility(View.GONE);
            hold.openColor4.setVisibility(View.GONE);
            if (color.equals("#FF3D53")) {
                hold.openColor1.setVisibility(View.VISIBLE);
            } else if (color.equals("#FFDA5B")) {
                hold.openColor2.setVisibility(View.VISIBLE);
            } else if (color.equals("#D89BFF")) {
                hold.openColor3.setVisibility(View.VISIBLE);
            } else if (color.equals("#58D58F")) {
                hold.openColor4.setVisibility(View.VISIBLE);
            } else {
                hold.imgOpenColor.setVisibility(View.VISIBLE);
            }
            final int wordId = jsonObject.getInt("id");
            final boolean isShowColor = jsonObject.has("isShowColor") ? jsonObject.getBoolean("isShowColor") : false;
            // While the picker is open, the close button replaces every marker. Once "isShowColor"
            // is false again, the next redraw brings back the marker chosen by the color above.
            if (isShowColor) {
                hold.layoutSetColor.setVisibility(View.VISIBLE);
                hold.imgCloseColor.setVisibility(View.VISIBLE);
                hold.imgOpenColor.setVisibility(View.GONE);

                hold.openColor1.setVisibility(View.GONE);
                hold.openColor2.setVisibility(View.GONE);
                hold.openColor3.setVisibility(View.GONE);
                hold.openColor4.setVisibility(View.GONE);
            } else {
                hold.layoutSetColor.setVisibility(View.GONE);
                hold.imgCloseColor.setVisibility(View.GONE);
            }

            // Each marker and the close button only flip "isShowColor" and redraw. Picking a color
            // is handled by the color1 to color5 listeners further down.
            hold.imgOpenColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        jsonObject.put("isShowColor", true);
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            hold.openColor1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        jsonObject.put("isShowColor", true);
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            hold.openColor2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        jsonObject.put("isShowColor", true);
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            hold.openColor3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        jsonObject.put("isShowColor", true);
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            hold.openColor4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        jsonObject.put("isShowColor", true);
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            hold.imgCloseColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        jsonObject.put("isShowColor", false);
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // isNull treats both a missing key and a JSON null as false.
            boolean isShowDelete = jsonObject.isNull("isShowDelete") ? false : jsonObject.getBoolean("isShowDelete");
            if (isShowDelete) {
                hold.btnDelete.setVisibility(View.VISIBLE);
            } else {
                hold.btnDelete.setVisibility(View.GONE);
            }
            // Deletes on the server by word id. Only when "success" is 1 is this row's item
            // removed from the list given to the constructor.
            hold.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map map = new HashMap();
                    // mContext is cast to Activity for the request, so this adapter must be built
                    // with an Activity context.
                    map.put("ids", String.valueOf(wordId));
                    map.put("wordfrom", wordFrom);
                    OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Myshengciben/delete", map, object -> {
                        try {
                            if (object.getInt("success") == 1) {
                                // Removes the same JSONObject instance that was bound to this row,
                                // then redraws without it.
                                list.remove(jsonObject);
                                notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            });

            // A listener is bound on every getView, so a recycled view always plays the word of
            // its current item.
            hold.btnVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudio(word);
                }
            });


            // A missing "isShowCheckBox" counts as false. When the selection layout is hidden,
            // this row's "isSelect" is reset to false each time it is drawn, so leaving select
            // mode clears the selection of every row that redraws.
            boolean isShowDeleteCheck = jsonObject.has("isShowCheckBox") ? jsonObject.getBoolean("isShowCheckBox") : false;
            if (isShowDeleteCheck) {
                hold.layoutSelect.setVisibility(View.VISIBLE);
            } else {
                hold.layoutSelect.setVisibility(View.GONE);
                jsonObject.put("isSelect", false);
            }
            hold.layoutSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Toggles the flag; a missing key counts as false, so the first tap
                        // selects the row.
                        boolean isSelect = jsonObject.has("isSelect") ? jsonObject.getBoolean("isSelect") : false;
                        jsonObject.put("isSelect", !isSelect);
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // checkBox2 shows when the row is selected and checkbox1 otherwise, so exactly one of
            // the two is visible.
            boolean isSelect = jsonObject.has("isSelect") ? jsonObject.getBoolean("isSelect") : false;
            if (isSelect) {
                hold.checkbox1.setVisibility(View.GONE);
                hold.checkBox2.setVisibility(View.VISIBLE);
            } else {
                hold.checkbox1.setVisibility(View.VISIBLE);
                hold.checkBox2.setVisibility(View.GONE);
            }

            // If the delete button is showing, a tap only hides it and redraws. A tap navigates
            // only when no delete button is open on that row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        boolean isShowDelete = jsonObject.isNull("isShowDelete") ? false : jsonObject.getBoolean("isShowDelete");
                        if (isShowDelete) {
                            jsonObject.put("isShowDelete", false);
                            notifyDataSetChanged();
                        } else {
                            // Any status other than 1 blocks the detail screen and offers to open
                            // ShopActivity instead.
                            if (hasBookStatus != 1) {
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
                                // "param" carries this word's id, wordfrom and cs_id. "index" is
                                // one-based, so a tap on the first row sends 1.
                                Map map = new HashMap();
                                map.put("id", String.valueOf(wordId));
                                map.put("wordfrom", wordFrom);
                                map.put("cs_id", csId);

                                Intent intent = new Intent(mContext, WordDetail1Activity.class);
                                intent.putExtra("param", (Serializable) map);
                                intent.putExtra("param1", mParams);
                                intent.putExtra("index", position + 1);
                                mContext.startActivity(intent);
                            }
                        }
                    } catch (JSONException e) {
                        // Unlike the logged failures elsewhere, a JSONException here is rethrown
                        // unchecked out of the click handler.
                        throw new RuntimeException(e);
                    }
                }
            });
            // Long-press delete and the translation override are only wired when csId is "0". A
            // long press only sets "isShowDelete" and redraws; the actual delete waits for a tap
            // on btnDelete.
            if (csId.equals("0")) {
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            jsonObject.put("isShowDelete", true);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        notifyDataSetChanged();
                        return true;
                    }
                });

                // Only makes the translation visible. Nothing here hides it, so in other cases its
                // visibility comes from the layout or from the recycled view.
                if (CommentAppUtil.mineWordFlag(mContext)) {
                    hold.tvTranslate.setVisibility(View.VISIBLE);
                }
            }

            // color1 to color4 each send one of the four fixed color strings. color5 sends "",
            // which on success is stored in the item and so shows imgOpenColor on the next redraw.
            hold.color1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setColor(jsonObject, "#FF3D53", wordId);
                }
            });
            hold.color2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setColor(jsonObject, "#FFDA5B", wordId);
                }
            });
            hold.color3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setColor(jsonObject, "#D89BFF", wordId);
                }
            });
            hold.color4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setColor(jsonObject, "#58D58F",wordId );
                }
            });
            hold.color5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setColor(jsonObject, "",wordId );
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // convertView may be the recycled view that was passed in, now rebound to this position.
        return convertView;
    }

    /**
     * Posts the word id, cs_id, color and wordfrom. Only when the reply has success equal to 1
     * does it store the color in the item, close the picker and redraw. Any other reply leaves the
     * picker open and the old color in place. Exceptions inside the callback, including a missing
     * "success" key, are logged.
     */
    private void setColor(JSONObject item, String color, int id) {
        Map map = new HashMap();
        map.put("ids", String.valueOf(id));
        map.put("cs_id", csId);
        map.put("color", color);
        map.put("wordfrom", wordFrom);
        OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Reciteword2023/setwordColor", map, object -> {
            try {
                if (object.getInt("success") == 1) {
                    item.put("color", color);
                    item.put("isShowColor", false);
                    notifyDataSetChanged();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById. It is stored as the row
     * view's tag in getView.
     */
    class ViewHold {
        public TextView tvWord;
        public TextView tvTranslate;
        public LinearLayout btnVoice;
        public ImageView imgOpenColor;
        public ImageView imgCloseColor;
        public LinearLayout layoutSetColor;
        public LinearLayout btnDelete;
        public LinearLayout layoutSelect;
        public ImageView checkbox1;
        public ImageView checkBox2;

        public LinearLayout color1;
        public LinearLayout color2;
        public LinearLayout color3;
        public LinearLayout color4;
        public LinearLayout color5;

        public View openColor1;
        public View openColor2;
        public View openColor3;
        public View openColor4;
    }

    /**
     * Stops and releases the current player before building a new one, so only one clip plays at a
     * time. Preparation runs asynchronously and the listener starts playback when it finishes. An
     * IOException from setDataSource is logged and nothing plays.
     */
    private void playMedia(String url) {
        mMediaPlayer.stop();
        mMediaPlayer.release();

        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Words with no space or hyphen stream straight from a remote dictionary voice URL with the
     * word appended. Anything else is first looked for as "<word>.mp3" in the app's external
     * documents directory. If that file is missing, the server's sound endpoint supplies a URL,
     * which is downloaded and then played from the "path" in the download result.
     */
    public void playAudio(String word) {

        // For example, "apple" streams directly, while "look up" and "well-known" go through the
        // local-file branch.
        if (!word.contains(" ") && !word.contains("-")) {
            playMedia("https://dict.youdao.com/dictvoice?type=0&audio=" + word);
        } else {
            // Phrases are fetched from the server once and cached as local mp3 files
            String filePath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + word + ".mp3";
            File file = new File(filePath);
            if (file.exists()) {
                playMedia(filePath);
            } else {
                Map map = new HashMap();
                map.put("plat", "android");
                map.put("word", word);
                OkHttpRequestUtil.getInstance().formPost((Activity) mContext, "Youdao2/sound", map, object -> {
                    try {
                        int success = object.getInt("success");
                        if (success == 1) {
                            String url = object.getJSONObject("data").getString("url");
                            // Playback needs the download callback's result to carry a "path".
                            // Without it, the JSONException is logged and nothing plays.
                            OkHttpRequestUtil.getInstance().download((Activity) mContext, url, new OkHttpRequestUtil.ICallBack() {
                                @Override
                                public void onResponse(JSONObject result) {
                                    LogUtil.log(result.toString());
                                    try {
                                        String filePath = result.getString("path");
                                        playMedia(filePath);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // On a reply other than success, the server's "msg" is shown as a
                            // toast and no audio plays.
                            ToastUtil.toast(mContext,object.getString("msg"));
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                });
            }
        }
    }
}
