/*
 * Verifies the month calendar's grid under a UK default locale. It checks the title text, where
 * day numbers fall with blank buttons before and after the month, the highlight style class, and
 * that firing a day button passes that day's date to the listener while blank buttons pass
 * nothing. The locale is swapped in first and restored in finally, so the rest of the JVM keeps
 * its default.
 */
package com.elrovan.Controls.Calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrovan.FxTestSupport;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javafx.scene.control.Label;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MonthCalendarTest {
    @BeforeAll
    static void start() throws Exception {
        FxTestSupport.StartApp();
    }

    @Test
    void laysOutHighlightsAndReportsTheClickedDate() throws Exception {
        Locale saved = Locale.getDefault();
        // A UK locale starts weeks on Monday and gives English month names; every button index
        // below depends on this.
        Locale.setDefault(Locale.UK);
        try {
            MonthCalendar calendar = FxTestSupport.OnFx(MonthCalendar::new);
            List<LocalDate> selected = new ArrayList<>();
            // Each fired day button appends its date here, so the list records exactly which
            // presses were reported.
            calendar.SetSelectedDateListener(selected::add);
            // 1 March 2023 is a Wednesday: two blanks in a Monday-first week.
            FxTestSupport.OnFx(() -> {
                calendar.SetMonth(LocalDate.of(2023, 3, 17));
                calendar.SetHighlightedDate(LocalDate.of(2023, 3, 15));
                return null;
            });
            assertEquals("March 2023", ((Label)calendar.lookup("#mTitle")).getText());
            // With two leading blanks, day n sits at button n + 1: day 1 at index 2, day 31 at
            // index 32, and index 33 is a trailing blank.
            assertEquals("", calendar.mButtons.get(1).getText());
            assertEquals("1", calendar.mButtons.get(2).getText());
            assertEquals("31", calendar.mButtons.get(32).getText());
            assertEquals("", calendar.mButtons.get(33).getText());
            // The highlighted 15th maps to index 15 + 1 = 16.
            assertTrue(calendar.mButtons.get(16).getStyleClass().contains("month-calendar-highlighted-day-button"));

            // Button 5 is the 4th; blank buttons report nothing.
            FxTestSupport.OnFx(() -> {
                calendar.mButtons.get(5).fire();
                calendar.mButtons.get(1).fire();
                calendar.mButtons.get(33).fire();
                // Switching to a month that does not contain the highlighted date must clear the
                // highlight from button 16.
                calendar.SetMonth(LocalDate.of(2023, 4, 1));
                return null;
            });
            // Only the one real day is reported; the two blank buttons add nothing.
            assertEquals(List.of(LocalDate.of(2023, 3, 4)), selected);
            assertFalse(calendar.mButtons.get(16).getStyleClass().contains("month-calendar-highlighted-day-button"));
            // 1 April 2023 is a Saturday.
            assertEquals("1", calendar.mButtons.get(5).getText());
        } finally {
            // Restored even if an assertion fails, so later tests do not run under the UK locale.
            Locale.setDefault(saved);
        }
    }
}
