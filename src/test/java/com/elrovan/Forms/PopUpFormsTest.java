/*
 * Tests the pop-up form classes end to end on the FX thread. A binder-backed person editor is
 * opened three times on one Person to cover save, discard on close and delete. A plain pop-up is
 * checked for reaching its OK and Close handlers through buttons found by id. Each call that waits
 * for the window is only started with StartOnFx, which leaves the test thread free to find the
 * window, change fields and press buttons before it reads the Future. Both tests rely on the
 * toolkit and contexts that start sets up.
 */
package com.elrovan.Forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrovan.DataBinder.BinderTest.Person;
import com.elrovan.DataBinder.TPropertyPojoBindingBuilder;
import com.elrovan.FxTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javafx.event.ActionEvent;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PopUpFormsTest {
    /**
     * Minimal concrete editor for Person: the binder is built from the form's parent node, and
     * delete reports success without removing anything, so the Deleted result can be checked.
     */
    static class PersonEditForm extends TBaseBinderPopUpForm {
        @Override
        protected void initBinder(Parent formParentObject) {
            mBinder = TPropertyPojoBindingBuilder.BuildBinder(formParentObject, Person.class);
        }

        @Override
        protected boolean saveChanges() {
            try {
                // Writes the bound object back through the binder and turns any exception into a
                // false result instead of letting it propagate.
                return mBinder.SaveDataObject(mBinder.GetDataObject());
            } catch (Exception ex) {
                return false;
            }
        }

        @Override
        protected boolean deleteEditedObject() {
            return true;
        }
    }

    @BeforeAll
    static void start() throws Exception {
        FxTestSupport.StartApp();
    }

    @Test
    void editFormSavesDiscardsAndDeletes() throws Exception {
        PersonEditForm form = new PersonEditForm();
        // InitForm gets the title and FXML name on the FX thread, and the test waits for it before
        // the first Edit.
        FxTestSupport.OnFx(() -> {
            form.InitForm("Edit person", "EditForm.fxml");
            return null;
        });
        Person person = new Person("Ann", 30, 2);

        // Edit waits until the window is answered, so it is only started here; the Future yields
        // the EEditResult once Save, Close or Delete has been handled.
        Future<TBaseBinderPopUpForm.EEditResult> result = FxTestSupport.StartOnFx(() -> form.Edit(person));
        Stage stage = FxTestSupport.WaitWindow(s -> "Edit person".equals(s.getTitle()));
        ButtonBase save = (ButtonBase)stage.getScene().lookup("#_SaveButton");
        // An unchanged form is expected to start with Save disabled, and typing a new name should
        // enable it.
        assertTrue(save.isDisabled());
        FxTestSupport.OnFx(() -> {
            ((TextField)stage.getScene().lookup("#_Name")).setText("Bob");
            return null;
        });
        assertFalse(save.isDisabled());
        FxTestSupport.Fire(stage, "_SaveButton");
        // Save should end the edit with Edited and write "Bob" into the same Person instance.
        assertEquals(TBaseBinderPopUpForm.EEditResult.Edited, result.get(10, TimeUnit.SECONDS));
        assertEquals("Bob", person.getName());

        // The same form object is edited again, and the test keeps using the stage found above for
        // lookups; WaitWindow here only waits for it to show.
        result = FxTestSupport.StartOnFx(() -> form.Edit(person));
        FxTestSupport.WaitWindow(s -> "Edit person".equals(s.getTitle()));
        FxTestSupport.OnFx(() -> {
            ((TextField)stage.getScene().lookup("#_Name")).setText("Cid");
            return null;
        });
        FxTestSupport.Fire(stage, "_CloseButton");
        // Closing with an unsaved edit asks for confirmation, and answering No discards it, so the
        // result is Nothing and the name stays "Bob".
        FxTestSupport.Press(FxTestSupport.WaitDialog("You have unsaved changes\nDo you want to save the changes?"), "No");
        assertEquals(TBaseBinderPopUpForm.EEditResult.Nothing, result.get(10, TimeUnit.SECONDS));
        assertEquals("Bob", person.getName());

        result = FxTestSupport.StartOnFx(() -> form.Edit(person));
        FxTestSupport.WaitWindow(s -> "Edit person".equals(s.getTitle()));
        FxTestSupport.Fire(stage, "_DeleteButton");
        // After Yes, deleteEditedObject returns true here, and the expected result is Deleted.
        FxTestSupport.Press(FxTestSupport.WaitDialog("Delete this record?"), "Yes");
        assertEquals(TBaseBinderPopUpForm.EEditResult.Deleted, result.get(10, TimeUnit.SECONDS));
    }

    @Test
    void popUpFindsNestedButtons() throws Exception {
        List<String> pressed = new ArrayList<>();
        // Records which handler ran; the close handler calls CloseForm so the window shuts and the
        // opened Future can complete.
        TBasePopUpForm form = new TBasePopUpForm() {
            @Override
            protected void processOKButtonAction(ActionEvent event) {
                pressed.add("ok");
            }

            @Override
            protected void processCloseButtonAction(ActionEvent event) {
                pressed.add("close");
                CloseForm();
            }
        };
        // InitForm and OpenForm run as one FX task, and its Future is read only after Close has
        // been pressed.
        Future<Object> opened = FxTestSupport.StartOnFx(() -> {
            form.InitForm("Pop up", "PopUp.fxml");
            form.OpenForm();
            return null;
        });
        Stage stage = FxTestSupport.WaitWindow(s -> "Pop up".equals(s.getTitle()));
        // Fire does not wait, but runLater keeps tasks in order, so the list ends as ok then
        // close.
        FxTestSupport.Fire(stage, "_OKButton");
        FxTestSupport.Fire(stage, "_CloseButton");
        opened.get(10, TimeUnit.SECONDS);
        assertEquals(List.of("ok", "close"), pressed);
    }
}
