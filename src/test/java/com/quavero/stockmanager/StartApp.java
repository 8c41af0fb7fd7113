package com.quavero.stockmanager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.order.AppState;
import standin.StandInServer;

/**
 * The start command (see the README): starts the stand-in server on loopback, opens the launcher
 * screen under Robolectric, signs in with the first user of the stand-in's data file (or
 * -Demail=.. -Dpassword=..), and prints what the main screen shows; the screenshot goes to
 * -Dscreenshot (default target/main-screen.png). Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class StartApp {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void start() throws Exception {
        // The connectivity broadcast is sticky, so the login and main screens still receive it
        // when they register their receivers later during signIn.
        StandIn.networkUp();
        // users.get(0) throws if the data file lists no users and -Demail is not given.
        String email = System.getProperty("email", standIn.server.data.users.get(0).email);
        StandInServer.User known = standIn.server.findUser(email);
        // findUser gives null for an email that is not in the data file; without -Dpassword, that
        // email then signs in with an empty password.
        String password = System.getProperty("password", known == null ? "" : known.password);
        System.out.println("Stand-in server at " + standIn.server.url() + "; signing in as " + email);
        MainActivity main = standIn.signIn(email, password);
        // signIn returns once claims and the machine are set, but the fragment and its view can
        // arrive later; waitFor fails after its 15 seconds if they never do.
        StandIn.waitFor(() -> main.getVisibleFragment() != null && main.getVisibleFragment().getView() != null);
        // Twenty rounds of idling with 50 ms pauses, about one second in all, let work that the
        // screen posts after opening reach the views before the report reads them.
        for (int i = 0; i < 20; i++) {
            StandIn.idle();
            Thread.sleep(50);
        }

        StringBuilder out = new StringBuilder("\n=== Main screen ===\n");
        out.append("Title: ").append(main.getSupportActionBar().getTitle()).append('\n');
        // The overflow menu as the activity fills it.
        Menu menu = new MenuBuilder(main);
        // The menu is filled fresh by onCreateOptionsMenu, and MenuBuilder.size counts hidden
        // items too, so items the action bar would not show are still listed.
        main.onCreateOptionsMenu(menu);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            items.add(String.valueOf(menu.getItem(i).getTitle()));
        }
        out.append("Menu: ").append(String.join(" | ", items)).append('\n');
        out.append("Connection: ").append(AppState.online ? "online" : "offline").append('\n');
        out.append("Tabs:");
        for (int i = 0; i < main.bottomNavigation.getItemsCount(); i++) {
            View tab = main.bottomNavigation.getViewAtPosition(i);
            // Each tab prints as its title plus ", selected" when its index equals currentTab and
            // ", disabled" when its view is not enabled, for example "[title, selected]".
            out.append("  [").append(main.bottomNavigation.getItem(i).getTitle(main))
                    .append(i == main.currentTab ? ", selected" : "").append(tab.isEnabled() ? "" : ", disabled").append(']');
        }
        // The badge view is looked up inside the tab at position 2; its empty text prints as
        // "(none)".
        TextView badge = main.bottomNavigation.getViewAtPosition(2).findViewById(R.id.bottom_navigation_notification);
        out.append("\nNotification badge: ").append(badge.getText().length() == 0 ? "(none)" : badge.getText()).append('\n');
        out.append("Showing: ").append(main.getVisibleFragment().getClass().getSimpleName()).append('\n');
        texts(main.getVisibleFragment().getView(), out);
        System.out.println(out);

        // The decor view is drawn into an ARGB_8888 bitmap of the window's size, which the
        // w400dp-h720dp qualifier sets; NATIVE graphics mode makes the drawing produce real
        // pixels.
        View window = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // A relative -Dscreenshot path is resolved against the working directory before it is
        // printed.
        File file = new File(System.getProperty("screenshot", "target/main-screen.png")).getAbsoluteFile();
        try (FileOutputStream png = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screenshot: " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** The texts and buttons a user sees on the screen, top to bottom. */
    private static void texts(View view, StringBuilder out) {
        // Returning here skips the hidden view's whole subtree, because its children are only
        // visited further down.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text takes precedence: a TextView with text prints that text, while an empty TextView
        // that has a content description prints the description in brackets instead.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view.getContentDescription() != null) {
            // A button whose word is in its picture.
            out.append("  [").append(view.getContentDescription()).append("]\n");
        }
        // Children are visited depth-first in child order, so each one's texts follow its parent's
        // texts.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
