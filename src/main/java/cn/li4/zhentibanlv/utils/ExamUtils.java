/*
 * Static helpers for an exam practice screen. Exam codes in pid or enType ("12" to "15") pick
 * titles, labels and request parameters. JSON from the server is added into lists the caller owns.
 * Later checks read those lists by index to tell whether a question was answered or right, whether
 * a word carries a note, mark or collection, and which translation item matches. Text helpers
 * strip non-Latin characters, space out punctuation and map a normalized sentence match back to
 * positions in the original text.
 */
package cn.li4.zhentibanlv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import cn.li4.zhentibanlv.activity.ExamShareC2eActivity;
import cn.li4.zhentibanlv.activity.ExamShareWxtkActivity;
import cn.li4.zhentibanlv.dialog.NavDialog;
import cn.li4.zhentibanlv.dialog.NoteListDialog;
import cn.li4.zhentibanlv.examview.Word;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamUtils {

    /**
     * Builds the dialog title from the exam code: "12" and "13" use only the year, "14" and "15"
     * add month and suit, and any other pid leaves the title empty before the list is handed to
     * the dialog and shown.
     */
    public static void openNavDialog(Context context, List<JSONObject> listNav, String pid, String year, String month, String suit, String enType) {
        NavDialog navDialog = new NavDialog(context);
        String date = "";
        if (pid.equals("12")) {
            date = year + "年全国研究生入学考试（英语一）";
        } else if (pid.equals("13")) {
            date = year + "年全国研究生入学考试（英语二）";
        } else if (pid.equals("14")) {
            date = "全国大学生英语等级考试（四级）" + year + "年" + month + "月" + suit + "套";
        } else if (pid.equals("15")) {
            date = "全国大学生英语等级考试（六级）" + year + "年" + month + "月" + suit + "套";
        }
        navDialog.setData(listNav, pid, enType, date);
        navDialog.show();
    }

    /**
     * Stores the four selection values under the fixed keys "year", "pid", "suit" and "month", so
     * anything reading them back must use the same keys.
     */
    public static void saveParams(Context context, String pid, String year, String month, String suit) {
        StorageUtil.put(context, "year", year);
        StorageUtil.put(context, "pid", pid);
        StorageUtil.put(context, "suit", suit);
        StorageUtil.put(context, "month", month);
    }

    /**
     * Only writes a log line. Type 5 and unlisted xtmType values add no label, xtmType is
     * consulted only when type is 9, and yw only when type is 4.
     */
    public static void logExamType(int type, int xtmType, int yw) {
        String te = "篇章类型：" + type + " 新题型类型：" + xtmType + " ---";
        if (type == 1) {
            te = te + "阅读理解";
        } else if (type == 2) {
            te = te + "完形填空";
        } else if (type == 3) {
            te = te + "写作";
        } else if (type == 4) {
            if (yw == 1) {
                te = te + "英语一，多翻译";
            } else {
                te = te + "英语二，单翻译";
            }

        } else if (type == 6) {
            te = te + "四六级，选词填空";
        } else if (type == 7) {
            te = te + "四六级，快速阅读";
        } else if (type == 8) {
            te = te + "四六级，中译英";
        } else if (type == 9) {
            if (xtmType == 1 || xtmType == 4) {
                te = te + "观点匹配，7选项  或  段落标题，7选项";
            } else if (xtmType == 2) {
                te = te + "观点匹配，表格7选项";
            } else if (xtmType == 3) {
                te = te + "句子填空";
            } else if (xtmType == 5) {
                te = te + "排序";
            } else if (xtmType == 6) {
                te = te + "正误判断，5选项";
            }
        }

        LogUtil.log(te);
    }

    /**
     * The listed xtmType values (1 to 4 and 6 to 9) all open the same share screen. A value of 5,
     * or any other value, leaves intent null and the method returns without starting anything.
     * Only pid, enType, year and time are passed on.
     */
    public static void openShare(Context context, int xtmType, int examType, String pid, String enType, String year, String time, int wordLength, EditText note) {
        Intent intent = null;
        if (xtmType == 1) {
            intent = new Intent(context, ExamShareWxtkActivity.class);
        } else if (xtmType == 2) {
            intent = new Intent(context, ExamShareWxtkActivity.class);
        } else if (xtmType == 3) {
            intent = new Intent(context, ExamShareWxtkActivity.class);
        } else if (xtmType == 4) {
            intent = new Intent(context, ExamShareWxtkActivity.class);
        } else if (xtmType == 6) {
            intent = new Intent(context, ExamShareWxtkActivity.class);
        } else if (xtmType == 7) {
            intent = new Intent(context, ExamShareWxtkActivity.class);
        } else if (xtmType == 8) {
            intent = new Intent(context, ExamShareWxtkActivity.class);
        } else if (xtmType == 9) {
            intent = new Intent(context, ExamShareWxtkActivity.class);
        }

        if (intent == null) {
            return;
        }
        intent.putExtra("pid", pid);
        intent.putExtra("enType", enType);
        intent.putExtra("year", year);
        // A null time is sent as "00:00:00", so the receiving screen always gets a string.
        intent.putExtra("time", time == null ? "00:00:00" : time);
        context.startActivity(intent);
    }

    /**
     * Posts the note text, with pid sent as pz_id, to the note endpoint and starts the share
     * screen only from the callback passed to formPost. The context is cast to Activity, so it
     * must be one.
     */
    private static void onShareC2e(EditText note, Context context, String pid, String enType, String year, String time) {
        String noteStr = note.getText().toString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("pz_id", pid);
        paramsMap.put("content", noteStr);
        OkHttpRequestUtil.getInstance().formPost((Activity) context, "Usertmnote/addTMNote", paramsMap, object -> {
            Intent intent = new Intent(context, ExamShareC2eActivity.class);
            intent.putExtra("pid", pid);
            intent.putExtra("enType", enType);
            intent.putExtra("year", year);
            intent.putExtra("time", time == null ? "00:00:00" : time);
            context.startActivity(intent);
        });
    }

    /**
     * Replaces the list content with the items of the "tm" array, in order. A missing "tm" key
     * throws after the list has already been cleared.
     */
    public static void initSubjectData(JSONObject jsonObject, List<JSONObject> listSubject) throws JSONException {
        listSubject.clear();
        JSONArray tmArr = jsonObject.getJSONArray("tm");
        for (int i = 0; i < tmArr.length(); i++) {
            JSONObject item = tmArr.getJSONObject(i);
            listSubject.add(item);
        }
    }

    /**
     * Appends to the list without clearing it. Each item of data.data is first tagged in place
     * with isSelected, which is true only when its numeric id, turned into text, equals id; for
     * example, id "7" selects the item whose id is 7.
     */
    public static void initNavData(JSONObject jsonObject, List<JSONObject> listNav, String id) throws JSONException {
        JSONArray arr = jsonObject.getJSONObject("data").getJSONArray("data");

        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.getJSONObject(i);
            if (id.equals(String.valueOf(item.getInt("id")))) {
                item.put("isSelected", true);
            } else {
                item.put("isSelected", false);
            }

            listNav.add(item);
        }
    }

    /**
     * Maps an exam code to its bracketed label; unknown codes give an empty string.
     */
    public static String getEnglishType(String enType) {
        if (enType.equals("12")) {
            return "【英语一】";
        } else if (enType.equals("13")) {
            return "【英语二】";
        } else if (enType.equals("14")) {
            return "【四级】";
        } else if (enType.equals("15")) {
            return "【六级】";
        }
        return "";
    }

    /**
     * Only "13" gives 2; every other code, including "14" and "15", gives 1.
     */
    public static int getEnglishTypeNum(String enType) {
        if (enType.equals("13")) {
            return 2;
        }
        return 1;
    }

    /**
     * suit and month are added only when enTime is non-empty, so a call with enTime "" sends just
     * pid and year.
     */
    public static Map<String, String> getNavParam(String enType, String enYear, String enMonth, String enTime) {
        Map<String, String> params = new HashMap<>();
        params.put("pid", enType);
        params.put("year", enYear);
        if (!enTime.equals("")) {
            params.put("suit", enTime);
            params.put("month", enMonth);
        }
        return params;
    }

    /**
     * Returns the shown dialog when success is 1. Otherwise it toasts the server's msg and returns
     * null, so callers must check for null. Malformed JSON is rethrown unchecked.
     */
    public static NoteListDialog openNoteListDialog(JSONObject result, Context context, String noteName, String year, String month) {
        NoteListDialog noteListDialog = null;
        try {
            int success = result.getInt("success");

            if (success == 1) {
                JSONArray arr = result.getJSONArray("data");
                NoteListDialog dialog = new NoteListDialog(context);
                List<JSONObject> list = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    list.add(arr.getJSONObject(i));
                }
                dialog.setList(list);
                dialog.setTitle(noteName + " " + year + "年 " + month);
                dialog.show();
                noteListDialog = dialog;
            } else {
                ToastUtil.toast(context, result.getString("msg"));
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return noteListDialog;
    }

    /**
     * A missing or null user_answer counts as wrong, and a JSON error is printed and also yields
     * false.
     */
    public static boolean isRight(List<JSONObject> listSubject, int index) {
        try {
            JSONObject item = listSubject.get(index);
            if (item.isNull("user_answer")) {
                return false;
            }
            // user_answer is a zero-based index stored as text, while daan.zhengque is one-based,
            // hence the +1: a user_answer of "2" matches a zhengque of 3.
            int userAnswer = Integer.valueOf(item.getString("user_answer")) + 1;
            JSONObject daan = item.getJSONObject("daan");
            int zhengque = daan.getInt("zhengque");
            if (userAnswer == zhengque) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * An item counts as answered when user_answer is present and not JSON null; the value itself
     * is not checked.
     */
    public static boolean isAnswer(List<JSONObject> listSubject, int index) {
        boolean result = false;
        JSONObject item = listSubject.get(index);
        if (!item.isNull("user_answer")) {
            return true;
        }

        return result;
    }


    /**
     * Returns, as text, the num of the first item whose id equals xtmId, or "" when none matches.
     * An item without id or num throws inside the loop and ends the search with "".
     */
    public static String getTranslateSubjectNo(List<JSONObject> listSubject, int xtmId) {
        try {
            for (int i = 0; i < listSubject.size(); i++) {
                JSONObject item = listSubject.get(i);
                if (item.getInt("id") == xtmId) {
                    return String.valueOf(item.getInt("num"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Builds the key chapter_pIndex_index_text_letter, where wordType 10 to 14 become tigan and A
     * to D and other types stay numeric. For example, chapter "3", pIndex 1, index 5, text "apple"
     * and type 11 give "3_1_5_apple_A".
     */
    public static boolean isNote(Word word, JSONArray arrMarkList, String chapter) throws JSONException {
        String letter = "";
        if (word.wordType == 10) {
            letter = "tigan";
        } else if (word.wordType == 11) {
            letter = "A";
        } else if (word.wordType == 12) {
            letter = "B";
        } else if (word.wordType == 13) {
            letter = "C";
        } else if (word.wordType == 14) {
            letter = "D";
        } else {
            letter = String.valueOf(word.wordType);
        }
        String noteStr = chapter + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + letter;

        // Only entries whose marktype is stored as an integer are checked. A note matches when
        // marktype is 4 and tagtext contains the key followed by the "&,&" separator; that
        // trailing separator stops a key ending in _1 from matching one ending in _15.
        for (int i = 0; i < arrMarkList.length(); i++) {
            JSONObject item = arrMarkList.getJSONObject(i);
            if (item.get("marktype") instanceof Integer) {
                int noteType = item.getInt("marktype");
                String noteText = item.getString("tagtext");

                if (noteType == 4 && noteText.contains(noteStr + "&,&")) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isMark(Word word, JSONArray arrMarkList, String chapter) throws JSONException {
        // Unlike isNote, the key keeps the raw numeric wordType (11, not A), and any marktype
        // other than 4 counts. tagtext is matched by plain containment, with no separator.
        String noteStr = chapter + "_" + word.pIndex + "_" + word.index + "_" + word.text + "_" + word.wordType;
        for (int i = 0; i < arrMarkList.length(); i++) {
            JSONObject item = arrMarkList.getJSONObject(i);
            if (item.get("marktype") instanceof Integer) {
                int noteType = item.getInt("marktype");
                String noteText = item.getString("tagtext");

                if (noteType != 4 && noteText.contains(noteStr)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * duanluo is one-based while no is zero-based, so paragraph no 0 matches duanluo 1. The result
     * is true when any item in that paragraph has the clicked item's juxu. A missing field stops
     * the scan and gives false.
     */
    public static boolean isTranslate(List<JSONObject> listSubject, JSONObject clickSubject, int no) {
        try {
            int juxu = clickSubject.getInt("juxu");
            for (int i = 0; i < listSubject.size(); i++) {
                JSONObject item = listSubject.get(i);
                if (item.getInt("duanluo") == no + 1 && item.getInt("juxu") == juxu) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Needs an exact tagtext match. An entry that fails to parse is printed and skipped, and the
     * scan goes on.
     */
    public static boolean isInMarkList(String noteStr, JSONArray textList) {
        for (int i = 0; i < textList.length(); i++) {
            try {
                if (textList.getJSONObject(i).getString("tagtext").equals(noteStr)) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * A null or missing xtm_id counts as 0. An entry with a null windex is skipped without
     * comparing, and a missing option aborts the whole scan with false. A match needs tmId, the
     * option text and windex all to be equal.
     */
    public static boolean isCollect(int tmId, String cid, int index, JSONArray listCollect) {
        try {
            for (int i = 0; i < listCollect.length(); i++) {
                JSONObject collect = listCollect.getJSONObject(i);
                int xtm_id = 0;
                if (!collect.isNull("xtm_id")) {
                    xtm_id = collect.getInt("xtm_id");
                }
                String option = collect.getString("option");
                int windex = 0;
                if (!collect.isNull("windex")) {
                    windex = collect.getInt("windex");
                    if (tmId == xtm_id && cid.equals(option) && index == windex) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 只保留英文字母和常用符号，去掉其它字符
     */
    public static String deleteNoUTF8(String str) {
        // After this conversion ASCII characters are unchanged, and each other character becomes
        // one char per UTF‑8 byte, all in 128–255. Those fail the letter test below and are
        // dropped unless listed in COMMON_CHAR; 166 is kept only as the second byte of ¦.
        char[] words = convertStringToUTF8(str).toCharArray();

        // chars starts as a copy of words, so items can be removed from chars while words keeps
        // the original positions.
        List<Character> chars = new ArrayList<>();
        String otherChar = "";

        for (int i = 0; i < words.length; i++) {
            chars.add(words[i]);
        }

        // Walking from the end means removing chars[i] never shifts the indices below i, so
        // words[i] still names the same character as chars.get(i). The 0xC2 test reads words,
        // which never changes.
        for (int i = chars.size() - 1; i >= 0; i--) {
            char word = words[i];
            // For example, "a-é" gives 97, 45, 195, 169: a is a letter and - is listed, while 195
            // and 169 are neither, so the result is "a-".
            if (!isInCommonChar(word) || (word == 166 && (i == 0 || words[i - 1] != 0xC2))) {
                if ((word >= 'A' && word <= 'Z') || (word >= 'a' && word <= 'z')) {

                } else {
                    chars.remove(i);
                }
            }
        }

        // The result is ASCII apart from a kept 166, which as a char is ¦.
        for (int i = 0; i < chars.size(); i++)
            otherChar += chars.get(i);

        return otherChar;
    }

    /**
     * Code values that deleteNoUTF8 keeps besides ASCII letters. Digits are not listed, so digits
     * are removed there.
     */
    public static int[] COMMON_CHAR = new int[]{
            64, //@
            35, //#
            36, //$
            95, //_
            38, //&
            45, //-
            43, //+
            40, //(
            41, //)
            47, // /
            42, //*
            34, //"
            39, // '
            58, //:
            59, //;
            33, //!
            63, //?
            44, //,
            46, //.
            32, //空格
            94, //^
            37, //%
            166, //¦
            92, // "\"
            60, //<
            62, // >
            124, //|
    };

    /**
     * ISO-8859-1 turns each byte 0 to 255 into the char of the same value, so the result has one
     * char per UTF-8 byte; "中" becomes three chars. UTF-8 is a charset every Java platform must
     * support, so the null branch is not reached in practice.
     */
    public static String convertStringToUTF8(String sourceString) {
        try {
            // 首先将字符串按UTF-8编码转换为字节

            String utf8String = new String(sourceString.getBytes("UTF-8"), "ISO-8859-1");

            return utf8String;

        } catch (UnsupportedEncodingException e) {

            return null;

        }

    }

    /**
     * Linear scan over COMMON_CHAR; a char argument is widened to its code value.
     */
    public static boolean isInCommonChar(int b) {
        for (int i = 0; i < COMMON_CHAR.length; i++) {
            if (b == COMMON_CHAR[i]) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each char whose UTF-8 form takes two or more bytes, meaning anything outside ASCII, is
     * replaced by a space before the punctuation rules run. Null or empty input gives "".
     */
    public static String stringByUrlEncodingChinese(String str) {
        if (str == null || str.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            String c = str.substring(i, i + 1);
            int len = 0;
            try {
                len = c.getBytes("UTF-8").length;
            } catch (Exception e) {
                // 忽略异常
            }
            if (len >= 2) {
                sb.append(" ");
            } else {
                sb.append(c);
            }
        }

        // For example, "Hi，你好!" first becomes "Hi", three spaces and "!". A space is then added
        // after "!", removed again as trailing, and the inner spaces collapse, giving "Hi !".
        String punctuation = "[\\p{Punct}，。！？；：（）【】《》、“”‘’]"; // 英文标点 + 中文标点

        // 标点后统一补一个空格，去掉末尾标点后的空白，并合并多余空白
        return sb.toString().replaceAll("(" + punctuation + ")\\s*", "$1 ").replaceAll("(" + punctuation + ")\\s+$", "$1").replaceAll("\\s{2,}", " ").trim();
    }

    /**
     * Only the first item is looked at. If its states is 2 and its add_time, in seconds, is at
     * least 600 seconds old, states is set to 3 in place. A missing states counts as 1 and a
     * missing add_time as now, so such items never change. For example, now 1000 and add_time 400
     * give 600, which flips the state.
     */
    public static void handleErrorAiData(List<JSONObject> listData) {
        if (listData == null || listData.isEmpty()) {
            return;
        }
        JSONObject obj = listData.get(0);
        int state = obj.optInt("states", 1);
        if (state != 2) return;

        long now = System.currentTimeMillis() / 1000L;
        long addTime = obj.optLong("add_time", now);
        if (now - addTime >= 10 * 60) {
            try {
                obj.put("states", 3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns {start, endExclusive} in text. It gives {-1, -1} for null input, for a sentence with
     * no ASCII letters or digits, or when there is no match. Punctuation, spaces and case are
     * ignored on both sides.
     */
    public static int[] findSentenceIndex(String text, String sentence) {
        // 参数校验
        if (text == null || sentence == null) {
            return new int[]{-1, -1};
        }
        // 构建只包含字母数字的小写标准化文本
        String normalizedSentence = sentence.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
        if (normalizedSentence.isEmpty()) {
            return new int[]{-1, -1};
        }

        StringBuilder normalizedText = new StringBuilder();
        // originalIndices[k] is the position in text of the k-th kept character, which lets a
        // match in the normalized text be mapped back.
        List<Integer> originalIndices = new ArrayList<>();

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The text uses Unicode isLetterOrDigit, whereas the sentence keeps only A to Z, a to
            // z and 0 to 9, so accented letters stay in the text but are dropped from the
            // sentence.
            if (Character.isLetterOrDigit(c)) { // 处理字母和数字
                // 使用英文小写转换，避免语言敏感问题
                normalizedText.append(Character.toLowerCase(c));
                originalIndices.add(i);
            }
        }

        // 在标准化文本中查找子串
        int startNormalized = normalizedText.indexOf(normalizedSentence);

        if (startNormalized < 0) {
            return new int[]{-1, -1};
        }

        // 映射回原始文本的索引
        int startOriginal = originalIndices.get(startNormalized);
        int endNormalized = startNormalized + normalizedSentence.length() - 1;
        int endOriginal = originalIndices.get(endNormalized) + 1;

        return new int[]{startOriginal, endOriginal};
    }

    /**
     * Maps word types 10 to 14 to T, A, B, C and D, and anything else to "".
     */
    public static String num2Char(int num) {
        if (num == 10) {
            return "T";
        } else if (num == 11) {
            return "A";
        } else if (num == 12) {
            return "B";
        } else if (num == 13) {
            return "C";
        } else if (num == 14) {
            return "D";
        }
        return "";
    }
}
