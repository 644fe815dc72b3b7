/*
 * Drives ChangeBookActivity, ChangePlanActivity, WordOtherListActivity, RememberWordActivity and
 * WordList1Activity under Robolectric for user 13800000002, checking labels, list counts and that
 * user's JSON record. click and confirmLatestDialog tap a view and then idle the main looper, so a
 * dialog or other posted work from the tap exists before the next step reads it. openMyWordBook
 * opens book 1 and waits for its six rows; two tests build on it. Screens opened from another
 * screen are built from the intent that screen started, so they receive its extras.
 */
package cn.li4.zhentibanlv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.nio.charset.StandardCharsets;

import cn.li4.backend.StubServer;
import cn.li4.zhentibanlv.AppTestBase;
import cn.li4.zhentibanlv.R;
import cn.li4.zhentibanlv.view.EasyPickerView;
import cn.li4.zhentibanlv.utils.StorageUtil;

/**
 * The vocabulary screens that join with the MainActivity cycle, against the stand-in server:
 * choosing my word book and daily count, reciting from a word book's list,
 * managing the new-word book.
 */
@RunWith(RobolectricTestRunner.class)
public class WordBookJobsTest extends AppTestBase {
    /**
     * Read after UI actions ("cs_id", "wordnum", "shengci", "exports"), relying on it reflecting
     * the app's requests.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        user = signIn(app, StubServer.store().userByPhone("13800000002"));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the tap runs posted work, such as showing a dialog, before the caller looks
        // at getLatestDialog.
        ShadowLooper.idleMainLooper();
    }

    private static void confirmLatestDialog(int id) {
        // Always acts on the most recently shown dialog, so calls must follow the order in which
        // the dialogs open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void changingMyWordBookAndItsDailyCount() throws Exception {
        ChangeBookActivity books = Robolectric.buildActivity(ChangeBookActivity.class).setup().get();
        ListView list = books.findViewById(R.id.list_view);
        // Three books are expected, and tv_study_name shows the current one.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("考研核心词汇", text(books, R.id.tv_study_name));

        // getView(1, null, list) inflates a new row for position 1 instead of using an on-screen
        // child; its button still acts on that position.
        View second = list.getAdapter().getView(1, null, list);
        second.findViewById(R.id.btn_study).performClick();
        confirmLatestDialog(R.id.yes);
        waitUntil(() -> text(books, R.id.tv_study_name).equals("四六级词汇"));
        // After switching, the screen shows the second book with tv_num1 "3", and the record's
        // cs_id becomes "2".
        assertEquals("3", text(books, R.id.tv_num1));
        assertEquals("2", user.get("cs_id").getAsString());

        books.findViewById(R.id.btn_go_plan).performClick();
        Intent planIntent = Shadows.shadowOf(books).getNextStartedActivity();
        ChangePlanActivity plan = Robolectric.buildActivity(ChangePlanActivity.class, planIntent).setup().get();
        EasyPickerView picker = plan.findViewById(R.id.pickerView);
        // The picker opens at index 1 once the saved count loads; moving it to index 3 and saving
        // stores wordnum 30.
        waitUntil(() -> picker.getCurIndex() == 1);
        picker.moveTo(3);
        // the picker leaves room for save and the two modes
        assertOnScreen(plan.findViewById(R.id.btn_save_plan));
        assertOnScreen(plan.findViewById(R.id.setting2_img));
        plan.findViewById(R.id.btn_save_plan).performClick();
        waitUntil(() -> user.has("wordnum"));
        assertEquals(30, user.get("wordnum").getAsInt());
    }

    @Test
    public void resettingMyWordBookLeavesTheNewWordBook() throws Exception {
        // in my word book (考研核心词汇) one word remembered and one to review; one new word remembered
        JsonObject remembered = new JsonObject();
        remembered.addProperty("state", "Remembe");
        JsonObject toReview = new JsonObject();
        toReview.addProperty("state", "UnReviewed");
        JsonObject states = new JsonObject();
        states.add("1", remembered);
        states.add("2", toReview);
        JsonObject books = new JsonObject();
        books.add("1", states);
        user.add("csword", books);
        JsonObject newWord = user.getAsJsonArray("shengci").get(0).getAsJsonObject();
        newWord.addProperty("state", "Remembe");

        ChangeBookActivity screen = Robolectric.buildActivity(ChangeBookActivity.class).setup().get();
        // Waiting for both the book name and tv_num3 "1" ensures the seeded states were loaded
        // before the reset.
        waitUntil(() -> text(screen, R.id.tv_study_name).equals("考研核心词汇") && text(screen, R.id.tv_num3).equals("1"));
        click(screen, R.id.tv_reset);
        confirmLatestDialog(R.id.yes);
        // After the reset all six words return to tv_num1 and tv_num3 drops to 0.
        waitUntil(() -> text(screen, R.id.tv_num1).equals("6") && text(screen, R.id.tv_num3).equals("0"));
        // newWord is the same object inside "shengci", so an unchanged state shows the reset
        // touched only the word book.
        assertEquals("Remembe", newWord.get("state").getAsString());
    }

    @Test
    public void recitingFromMyWordBooksListAsksHowManyWords() throws Exception {
        WordOtherListActivity words = openMyWordBook();
        ListView list = words.findViewById(R.id.list_view);

        click(words, R.id.btn_remember);
        // The dialogs open in sequence, so the count option is tapped first and confirm second.
        confirmLatestDialog(R.id.tv_word_num_10);
        confirmLatestDialog(R.id.btn_confirm);
        Intent reciteIntent = Shadows.shadowOf(words).getNextStartedActivity();
        assertEquals("10", reciteIntent.getStringExtra("wordnum"));
        RememberWordActivity recite = Robolectric.buildActivity(RememberWordActivity.class, reciteIntent).setup().get();
        // wordnum "10" is asked for, but the book holds six words, so the counter reads "1/6".
        waitUntil(() -> text(recite, R.id.tv_num).equals("1/6"));
        click(recite, R.id.btn_next1);
        waitUntil(() -> text(recite, R.id.tv_num).equals("2/6"));

        // Rebuilt from the same intent so the counts are reloaded: one of six words moved gives
        // tab4 "1" and tab3 "5".
        WordOtherListActivity again = Robolectric.buildActivity(WordOtherListActivity.class, words.getIntent()).setup().get();
        waitUntil(() -> text(again, R.id.tv_num_tab4).equals("1"));
        assertEquals("5", text(again, R.id.tv_num_tab3));
    }

    /** My word book 考研核心词汇 (cs 1), as its row in the word-book list opens it, with its six words listed. */
    private WordOtherListActivity openMyWordBook() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordOtherListActivity.class);
        // csId and status go in as ints, unlike the string extras used for reciting.
        intent.putExtra("csId", 1);
        intent.putExtra("title", "考研核心词汇");
        intent.putExtra("status", 1);
        WordOtherListActivity words = Robolectric.buildActivity(WordOtherListActivity.class, intent).setup().get();
        ListView list = words.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 6);
        return words;
    }

    @Test
    public void resettingMyWordBookEmptiesItsRememberedTab() throws Exception {
        WordOtherListActivity words = openMyWordBook();
        ListView list = words.findViewById(R.id.list_view);
        Map<String, String> params = new HashMap<>();
        params.put("cs_id", "1");
        // Rows are org.json JSONObjects; the id of row 0 marks the word to move.
        params.put("ids", String.valueOf(((JSONObject) list.getAdapter().getItem(0)).getInt("id")));
        params.put("movvetostatus", "Remembe");
        // Puts the first word into "Remembe" directly through the endpoint, using the key
        // "movvetostatus" as spelled, so tab4 has a word to reset.
        post(words, "Reciteword2023/moveciword", params);

        click(words, R.id.layout_tab4);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        click(words, R.id.tv_reset);
        confirmLatestDialog(R.id.yes);
        waitUntil(() -> text(words, R.id.tv_num_tab4).equals("0"));
        // settle lets the list reload after the count drops, so the adapter check sees the emptied
        // tab.
        settle();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void recitingColouringExportingAndDeletingInMyNewWordBook() throws Exception {
        WordList1Activity book = Robolectric.buildActivity(WordList1Activity.class).setup().get();
        // the counts and the words come in separate replies: select-all takes the words listed
        RecyclerView words = book.findViewById(R.id.list_view);
        // Both the count and a non-empty adapter are awaited, since selecting all before the words
        // arrive would select nothing.
        waitUntil(() -> text(book, R.id.tv_num_tab1).equals("3") && words.getAdapter() != null && words.getAdapter().getItemCount() > 0);

        click(book, R.id.btn_remember);
        click(book, R.id.tv_select_all);
        click(book, R.id.btn_start_remember);
        Intent reciteIntent = Shadows.shadowOf(book).getNextStartedActivity();
        // Selected ids are joined by commas; "4,5" means two words, hence the counter "1/2".
        assertEquals("4,5", reciteIntent.getStringExtra("ids"));
        RememberWordActivity recite = Robolectric.buildActivity(RememberWordActivity.class, reciteIntent).setup().get();
        waitUntil(() -> text(recite, R.id.tv_num).equals("1/2"));

        click(book, R.id.tv_patch_manage);
        click(book, R.id.tv_select_all); // select-all toggles: this tap clears, the next one checks
        click(book, R.id.tv_select_all);
        click(book, R.id.tv_patch_color);
        click(book, R.id.btn_set_color_1);
        JsonArray newWords = user.getAsJsonArray("shengci");
        // The wait is on entry 1, then entry 2 is checked for colour 1's value "#FF3D53" while
        // entry 0 must have none.
        waitUntil(() -> newWords.get(1).getAsJsonObject().has("color"));
        assertEquals("#FF3D53", newWords.get(2).getAsJsonObject().get("color").getAsString());
        assertEquals(false, newWords.get(0).getAsJsonObject().has("color"));

        // Exporting is for VIP users: a non-VIP user is told so and nothing is exported.
        click(book, R.id.btn_export_all2);
        assertEquals("VIP专属特权", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // The VIP dialog is dismissed, and no "exports" key shows that nothing was exported.
        assertEquals(false, user.has("exports"));
        grantVip(user.get("userid").getAsString(), "4", 30);
        // The vip value is stored locally as its JSON text.
        StorageUtil.put(book, "vipInfo", user.get("vip").toString()); // as login stores User/index's vip
        // Android grants only what the manifest declares
        assertTrue(Arrays.asList(book.getPackageManager().getPackageInfo(book.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(book, R.id.btn_export_all2);
        // each option names the column or the format it stands for
        Dialog export = ShadowDialog.getLatestDialog();
        assertEquals("单词", ((TextView) export.findViewById(R.id.option1)).getText().toString());
        assertEquals("txt", ((TextView) export.findViewById(R.id.option7)).getText().toString());
        assertOnScreen(export.findViewById(R.id.option7));
        // Option 1 ("单词") picks the word column and option 7 picks txt, then confirm starts the
        // export.
        confirmLatestDialog(R.id.option1);
        confirmLatestDialog(R.id.option7);
        confirmLatestDialog(R.id.btn_confirm);
        // The export finishes later, so peek waits without consuming the intent that get then
        // removes.
        waitUntil(() -> Shadows.shadowOf(book).peekNextStartedActivity() != null);
        Intent chooser = Shadows.shadowOf(book).getNextStartedActivity();
        // The started intent is a chooser that wraps the send intent in EXTRA_INTENT; the file Uri
        // sits in EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("/external_files/Documents/down_export.txt", file.getPath());
        File shared = new File(book.getExternalFilesDir(null), "Documents/down_export.txt");
        // Only the word column, one per line with no trailing newline: three words give
        // "reading\nhabit\npractice".
        assertEquals("reading\nhabit\npractice", new String(Files.readAllBytes(shared.toPath()), StandardCharsets.UTF_8));

        click(book, R.id.tv_patch_manage);
        click(book, R.id.tv_select_all); // select-all toggles: this tap clears, the next one checks
        click(book, R.id.tv_select_all);
        click(book, R.id.tv_patch_delete);
        confirmLatestDialog(R.id.yes);
        // The delete confirmation must leave tab1 at "1", and the record's "shengci" must shrink
        // to one entry.
        waitUntil(() -> text(book, R.id.tv_num_tab1).equals("1"));
        assertEquals(1, newWords.size());
    }
}
