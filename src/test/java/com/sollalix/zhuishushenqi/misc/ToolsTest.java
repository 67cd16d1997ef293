/*
 * Robolectric tests, built on UserTestBase, cover three features. The reader's font dialog
 * downloads a font and switches to it, a search keyword opens the developer screen that clears the
 * device and signs out, and a book-help question is reported for a reason picked from a dialog.
 * The server's recorded requests are checked through calls(name), and toasts through lastToast.
 * moreButton and report are used only by the report test: report opens the header button's popup,
 * picks its report item and clicks the reason at the given index.
 */
package com.sollalix.zhuishushenqi.misc;

import android.app.*;
import android.content.*;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.event.CodeTestActivity;
import com.sollalix.zhuishushenqi.model.*;
import com.sollalix.zhuishushenqi.newbookhelp.BookHelpQuestionDetailActivity;
import com.sollalix.zhuishushenqi.reader.ReaderActivity;
import com.sollalix.zhuishushenqi.ui.*;
import com.sollalix.zhuishushenqi.user.UserTestBase;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.*;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The reader's fonts, the developer screen and reporting a post. */
public class ToolsTest extends UserTestBase {

    @Test
    public void aFontIsDownloadedFromTheServerAndApplied() throws Exception {
        // The font file is removed first so that its row offers the download button; if the file
        // is absent, the ignored delete result is false.
        new File(AppConstants.FONT_PATH, "syht.TTF").delete();
        startFromHost();
        BookInfoActivity info = open(BookInfoActivity.createIntent(app(), "b1001"));
        waitUntil("book detail", () -> info.findViewById(R.id.book_info_content).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.book_info_read).performClick();
        ReaderActivity reader = open(next(info));
        reader.findViewById(R.id.rl_font_set).performClick();
        // The font dialog is the latest dialog shown, and row 1 is the font under test.
        ListView fonts = ShadowDialog.getLatestDialog().findViewById(R.id.font_list);
        // Built with no convertView. The later getView calls pass the same row back as
        // convertView, which rebinds it to the adapter's current state.
        View row = fonts.getAdapter().getView(1, null, fonts);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_font_down).getVisibility());
        row.findViewById(R.id.btn_font_down).performClick();
        // The download counts as finished once both the download button and its progress bar are
        // gone.
        waitUntil("the download", () -> fonts.getAdapter().getView(1, row, fonts).findViewById(R.id.btn_font_down).getVisibility() == View.GONE
                && row.findViewById(R.id.pb_font_down_progree).getVisibility() == View.GONE);
        // Exactly one request reached the font path.
        assertTrue(calls("fonts/ky-syht-l.ttf").size() == 1);
        assertTrue(new File(AppConstants.FONT_PATH, "syht.TTF").length() > 0);

        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_font_start_using).getVisibility());
        row.findViewById(R.id.btn_font_start_using).performClick();
        // The chosen font is stored under "font_type" as its file name.
        assertEquals("syht.TTF", SharedPreferencesUtil.get(reader, "font_type", ""));
        fonts.getAdapter().getView(1, row, fonts);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_font_using).getVisibility());
    }

    @Test
    public void theSearchKeywordOpensTheDeveloperScreenThatClearsTheDevice() throws Exception {
        Account user = newUser();
        signIn(user);
        Activity home = startFromHost();
        ((ViewGroup) home.findViewById(R.id.home_main_tab)).getChildAt(1).performClick();
        idle(100);
        home.findViewById(R.id.bookcity_search_rl).performClick();
        Activity search = open(next(home));
        TextView input = search.findViewById(R.id.search_input_edit);
        // Typing the keyword and firing the search IME action is what opens the developer screen.
        input.setText("coder:switch");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = next(search);
        assertEquals(CodeTestActivity.class.getName(), intent.getComponent().getClassName());
        CodeTestActivity developer = open(intent);
        // The developer screen shows the signed-in user's id.
        assertEquals(user.getUser().getId(), text(developer, R.id.et_userId));
        developer.findViewById(R.id.clear_device_id).performClick();
        waitUntil("the device cleared", developer::isFinishing);
        // The first clearDeviceInfo request carried the user's token, and afterwards the SDK
        // reports no login.
        assertTrue(calls("clearDeviceInfo").get(0).contains("token=" + user.getToken()));
        assertFalse(ZSReaderSDK.isLogin());
    }

    @Test
    public void aQuestionIsReportedForThePickedReasonOnlyWhenSignedIn() throws Exception {
        startFromHost();
        Intent intent = new Intent(app(), BookHelpQuestionDetailActivity.class).putExtra("questionId", "q1")
                .putExtra("questionUser", "u1002");
        Activity question = open(intent);
        // Reporting needs the header button's click listener, which is only present once the
        // question has loaded.
        waitUntil("the question", () -> moreButton(question).hasOnClickListeners());
        // The expected reason text is entry 1 of the report array, the same index that
        // report(question, 1) clicks.
        String reason = app().getResources().getStringArray(R.array.post_detail_report)[1];

        // The first report runs signed out: it shows a toast and sends no request.
        report(question, 1);
        assertEquals("请登录后再操作", lastToast());
        assertTrue(calls("reportPost").isEmpty());

        signIn(newUser());
        report(question, 1);
        waitUntil("the report", () -> "举报成功".equals(lastToast()));
        assertTrue(calls("reportPost").get(0).contains("postId=q1&reason=" + reason));
    }

    /** The question header's "more" button (the list's header). */
    private static View moreButton(Activity question) {
        // A ReflectiveOperationException is rethrown as AssertionError so the test fails instead
        // of having to declare a checked exception.
        try {
            java.lang.reflect.Field field = BookHelpQuestionDetailActivity.class.getDeclaredField("headerMoreButton");
            field.setAccessible(true);
            return (View) field.get(question);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void report(Activity question, int reason) {
        moreButton(question).performClick();
        // The report item is in the latest popup window; clicking it opens the alert dialog
        // listing the reasons.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.report_tv).performClick();
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(reasons).clickOnItem(reason);
        idle(100);
    }
}
