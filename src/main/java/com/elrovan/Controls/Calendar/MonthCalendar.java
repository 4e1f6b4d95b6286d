/*
 * Shows one month as a grid of 42 day buttons under weekday headers in locale order, laid out once
 * from FXML and relabelled by SetMonth. SetMonth sets the month and the first day's column, which
 * SetHighlightedDate and the click handler use to map days to button indices, so it must run
 * before SetHighlightedDate. A click on a day button reports that date to the one registered
 * listener.
 */
package com.elrovan.Controls.Calendar;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

public class MonthCalendar extends VBox {
    @FXML
    private GridPane mGrid;

    @FXML
    private Label mTitle;

    protected ISelectedDateListener mSelectedDateListener = null;

    /**
     * Grid column of the month's first day, 0 to 6; stays -1 until SetMonth runs.
     */
    protected int mStartWeekDay = -1;
    protected LocalDate mCurrentMonth = null;

    /**
     * All 42 day buttons in row-major order, so list index = (row - 1) * 7 + column.
     */
    protected List<Button> mButtons = null;

    protected EventHandler<ActionEvent> mClickEventListener = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            processClickEvent(event);
        }
    };

    public MonthCalendar()
    {
        super();

        // Loading with this object as root and controller fills mGrid and mTitle; a load failure
        // is logged and rethrown unchecked, so construction fails.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("monthCalendar.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException ex) {
            LogManager.getLogger(MonthCalendar.class).error("load failed", ex);

            throw new RuntimeException(ex);
        }

        sceneProperty().addListener(new ChangeListener<Scene>() {
            @Override
            public void changed(ObservableValue<? extends Scene> observable, Scene oldScene, Scene newScene) {
                // Styles go on the scene's stylesheet list, so they are added whenever the control
                // gets a non-null scene.
                if (newScene != null) {
                    newScene.getStylesheets().add(getClass().getResource("monthCalendar.css").toExternalForm());
                }
            }
        });

        // Actual control building
        Label tmpLabel = null;
        // Headers start at the locale's first day of week; SetMonth uses the same rule, so day
        // numbers line up under them.
        DayOfWeek startDay = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();

        // Building labels
        for (int c = 0; c < 7; c++)
        {
            tmpLabel = new Label();
            tmpLabel.setText(startDay.getDisplayName(TextStyle.NARROW, Locale.getDefault()));
            mGrid.add(tmpLabel, c, 0);

            startDay = startDay.plus(1);
        }

        // Building day buttons
        mButtons = new ArrayList<Button>();
        Button dayButton = null;
        int index = 0;
        // Six rows of seven cover the worst case: a 31-day month starting in column 6 ends at
        // index 36 of 0 to 41.
        for (int r = 1; r < 7; r++)
        {
            for (int c = 0; c < 7; c++)
            {
                dayButton = new Button();
                // The id and text hold the button index only until SetMonth replaces the text with
                // a day number or a blank.
                dayButton.setId(Integer.toString(index));
                dayButton.setText(Integer.toString(index++));
                dayButton.setOnAction(mClickEventListener);
                dayButton.getStyleClass().add("month-calendar-day-button");

                mGrid.add(dayButton, c, r);

                mButtons.add(dayButton);
            }
        }

        addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            processControlClicked(event);
        });

    }

    /**
     * A click anywhere on the control reports the first of the shown month, or null before
     * SetMonth has run.
     */
    protected void processControlClicked(Event event)
    {
        if (mSelectedDateListener != null)
        {
            mSelectedDateListener.NotifySelectedDate(mCurrentMonth);
        }
    }

    public void SetHighlightedDate(LocalDate date)
    {
        // Needs SetMonth first; dates outside the shown month are ignored, and a date's button is
        // mStartWeekDay + day - 1, e.g. offset 2 and day 10 give index 11.
        if (date.getMonth().equals(mCurrentMonth.getMonth()) && date.getYear() == mCurrentMonth.getYear())
        {
            Button curButton = mButtons.get(mStartWeekDay + date.getDayOfMonth() - 1);
            // The check keeps the style class from being added twice; highlights stay until
            // SetMonth clears them.
            if (!curButton.getStyleClass().contains("month-calendar-highlighted-day-button"))
            {
                curButton.getStyleClass().add("month-calendar-highlighted-day-button");
            }
        }
    }

    public void SetMonth(LocalDate date)
    {
        // Normalising to the first of the month lets getDayOfWeek give the first day's weekday.
        mCurrentMonth = LocalDate.of(date.getYear(), date.getMonth(), 1);

        mTitle.setText(mCurrentMonth.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault())  + " " + mCurrentMonth.getYear());
        // Column of the first day, relative to the locale's first day of week used for the header
        DayOfWeek firstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
        // For example, a Monday-first locale and a month starting on Wednesday give (3 - 1 + 7) %
        // 7 = 2, so buttons 0 and 1 are blank.
        mStartWeekDay = (mCurrentMonth.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7;

        for (int i = 0; i < mStartWeekDay; i++)
        {
            mButtons.get(i).setText("");
        }

        // lastDay is one past the last day's index: a 30-day month at offset 2 fills indices 2 to
        // 31 with 1 to 30.
        int lastDay = mCurrentMonth.lengthOfMonth() + mStartWeekDay;
        for (int i = mStartWeekDay; i < lastDay; i++)
        {
            mButtons.get(i).setText(Integer.toString(i + 1  - mStartWeekDay));
        }

        for (int i = lastDay; i < mButtons.size(); i++)
        {
            mButtons.get(i).setText("");
        }

        // Remove highlight from all buttons
        for (int i =0; i < mButtons.size(); i++)
        {
            if (mButtons.get(i).getStyleClass().contains("month-calendar-highlighted-day-button")) {
                mButtons.get(i).getStyleClass().remove("month-calendar-highlighted-day-button");
            }
        }
    }

    public void SetSelectedDateListener(ISelectedDateListener listener)
    {
        this.mSelectedDateListener = listener;
    }

    protected void processClickEvent(ActionEvent event)
    {
        if (mSelectedDateListener != null && mCurrentMonth != null)
        {
            // The button's index less the first day's column gives the day; blank buttons report
            // nothing.
            int day = mButtons.indexOf(event.getSource()) - mStartWeekDay + 1;
            // With offset 2, index 0 gives day -1 and is dropped, while index 2 gives day 1.
            if (day >= 1 && day <= mCurrentMonth.lengthOfMonth())
                mSelectedDateListener.NotifySelectedDate(mCurrentMonth.withDayOfMonth(day));
        }
    }
}
