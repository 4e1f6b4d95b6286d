/*
 * Exercises the numeric controls on the FX thread. Integer spinners clamp both steps and directly
 * set values to their bounds. Text typed into a spinner's editor is committed on Enter, and
 * non-numeric text is ignored. A decimal spinner steps by one and can be made read-only. A decimal
 * field keeps its number property and its text in step both ways.
 */
package com.elrovan.Controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.elrovan.FxTestSupport;

import java.math.BigDecimal;

import javafx.event.ActionEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NumberControlsTest {
    @BeforeAll
    static void start() throws Exception {
        FxTestSupport.StartApp();
    }

    /**
     * Simulates typing and pressing Enter: the editor text is set, then an ActionEvent is fired on
     * the editor, which is what makes the spinner commit the text.
     */
    static void type(NumberSpinner<?> spinner, String text) {
        spinner.mSpinner.getEditor().setText(text);
        spinner.mSpinner.getEditor().fireEvent(new ActionEvent());
    }

    @Test
    void spinnersStepWithinBoundsAndTakeTypedNumbers() throws Exception {
        FxTestSupport.OnFx(() -> {
            IntegerSpinner integers = new IntegerSpinner(0, 10);
            integers.valueProperty().set(9);
            // Steps clamp: 9 plus three steps stops at the maximum 10, and 10 minus twenty steps
            // stops at the minimum 0.
            integers.mSpinner.increment(3);
            assertEquals(10, integers.valueProperty().get());
            integers.mSpinner.decrement(20);
            assertEquals(0, integers.valueProperty().get());
            // A value set directly on the property is clamped too, 42 becoming 10.
            integers.valueProperty().set(42);
            assertEquals(10, integers.valueProperty().get());
            type(integers, "7");
            assertEquals(7, integers.valueProperty().get());
            // Unparseable text is rejected and the previous value 7 stays.
            type(integers, "seven");
            assertEquals(7, integers.valueProperty().get());

            DecimalSpinner decimals = new DecimalSpinner();
            decimals.valueProperty().set(new BigDecimal("1.5"));
            // One default step adds 1, giving 1.5 → 2.5; BigDecimal equality includes scale, so
            // the result must keep one decimal place.
            decimals.mSpinner.increment();
            assertEquals(new BigDecimal("2.5"), decimals.valueProperty().get());
            type(decimals, "-3.25");
            assertEquals(new BigDecimal("-3.25"), decimals.valueProperty().get());
            decimals.setEditable(false);
            assertEquals(false, decimals.isEditable());
            return null;
        });
    }

    @Test
    void decimalFieldFollowsNumberText() throws Exception {
        FxTestSupport.OnFx(() -> {
            DecimalField field = new DecimalField();
            // The number keeps the typed scale: "12.50" parses to 12.50, not 12.5.
            field.setText("12.50");
            assertEquals(new BigDecimal("12.50"), field.numberProperty().get());
            // Text that does not parse leaves the number at its last valid value.
            field.setText("12.5x");
            assertEquals(new BigDecimal("12.50"), field.numberProperty().get());
            field.numberProperty().set(new BigDecimal("7.1"));
            assertEquals("7.1", field.getText());
            // Empty text clears the number to null rather than zero.
            field.setText("");
            assertNull(field.numberProperty().get());
            return null;
        });
    }
}
