/*
 * Drives the teacher's transfer letter screen, opened from the main teacher menu, against the test
 * server. One test signs in as the teacher whose letter the server holds, checks the shown text,
 * taps download and checks the saved file starts with the PDF signature. The other test signs in
 * as a different teacher and expects the no-letter view while the letter layout stays gone.
 */
package com.cyvaren.app.teacher.menu;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.cyvaren.app.R;
import com.cyvaren.app.teacher.menu.item.transfer.TransferLetterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The teacher's transfer letter: what the server holds for the signed-in teacher, and its PDF. */
public class TransferLetterTest extends TeacherMenuTestBase {

    @Test
    public void letterIsShownAndItsPdfDownloaded() throws Exception {
        signIn("teacher", "teacher123", false);
        Activity screen = openFromMenu(R.id.menu_transfer_letter);
        assertTrue(screen instanceof TransferLetterActivity);
        // The letter layout turns visible only once the server's answer is shown, so waiting on it
        // puts the text checks after the load.
        waitUntil(() -> screen.findViewById(R.id.transferLayout).getVisibility() == View.VISIBLE);
        String text = allText(screen);
        assertTrue(text, text.contains("Transferred to: Kings College, Lagos"));
        assertTrue(text, text.contains("Transfer letter for: John Adeyemi"));

        Button download = screen.findViewById(R.id.downloadLetter);
        download.performClick();
        // The button label switching to "View Letter" marks the download as finished, so the toast
        // read next is the one reporting the saved path.
        waitUntil(() -> "View Letter".equals(download.getText().toString()));
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Path to file - ") && toast.endsWith("transfer-letter-teacher.pdf.pdf"));
        // The absolute path is whatever follows the fixed "Path to file - " prefix in the toast.
        File pdf = new File(toast.substring("Path to file - ".length()));
        // ISO-8859-1 maps each byte to exactly one char, so the binary file's first four bytes can
        // be compared with "%PDF" without decoding errors.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    @Test
    public void noLetterForAnotherTeacher() {
        signIn("subject", "subject123", false);
        Activity screen = openFromMenu(R.id.menu_transfer_letter);
        waitUntil(() -> screen.findViewById(R.id.noLetterAdded).getVisibility() == View.VISIBLE);
        // Checked only after the no-letter view has appeared, so the layout's state is final: it
        // must be GONE, not merely INVISIBLE.
        assertEquals(View.GONE, screen.findViewById(R.id.transferLayout).getVisibility());
    }
}
