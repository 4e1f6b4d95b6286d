/*
 * Tests the data binder that links form controls to data objects. A builder scans a form for
 * controls whose ids name data fields and returns a TBinder. Loading copies an object's values
 * into the controls; edits mark fields as changed; saving writes control values into a target
 * object. The tests cover POJO properties, configuration keys and JSON. They also check type
 * conversion between property and control, change tracking with its listeners, and reloading
 * single fields. Finally they check wrappers that push a replaced object into the form, and named
 * objects that each own their part of the form.
 */
package com.elrovan.DataBinder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrovan.Controls.DecimalField;
import com.elrovan.Controls.DecimalSpinner;
import com.elrovan.Controls.IntegerSpinner;
import com.elrovan.DataBinder.DataField.TJSonDataFieldBinder;
import com.elrovan.DataBinder.core.TBaseBindingBuilder;
import com.elrovan.DataBinder.core.TDataFieldBinder;
import com.elrovan.FxTestSupport;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import org.apache.commons.configuration2.BaseConfiguration;
import org.apache.commons.configuration2.Configuration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class BinderTest {
    /**
     * Bean bound by property name: int age cannot be null while Integer rooms can, and the price
     * and rate values keep their BigDecimal scale through load and save.
     */
    public static class Person {
        String mName;
        int mAge;
        Integer mRooms;
        boolean mActive;
        BigDecimal mPrice;
        BigDecimal mRate;

        public Person(String name, int age, Integer rooms) { mName = name; mAge = age; mRooms = rooms; }
        public String getName() { return mName; }
        public void setName(String value) { mName = value; }
        public int getAge() { return mAge; }
        public void setAge(int value) { mAge = value; }
        public Integer getRooms() { return mRooms; }
        public void setRooms(Integer value) { mRooms = value; }
        public boolean getActive() { return mActive; }
        public void setActive(boolean value) { mActive = value; }
        public BigDecimal getPrice() { return mPrice; }
        public void setPrice(BigDecimal value) { mPrice = value; }
        public BigDecimal getRate() { return mRate; }
        public void setRate(BigDecimal value) { mRate = value; }
        /**
         * Derived and without a setter, so the bound label can only show it on load.
         */
        public String getId() { return "ID-" + mName; }
    }

    /**
     * A second bean type that also has a Name property, letting two named objects each bind their
     * own "_Name" control.
     */
    public static class Pet {
        String mName;
        public Pet(String name) { mName = name; }
        public String getName() { return mName; }
        public void setName(String value) { mName = value; }
    }

    @BeforeAll
    static void start() throws Exception {
        FxTestSupport.StartApp();
    }

    /**
     * Sets the id and returns the same control so forms can be built inline; the id alone decides
     * which field a control binds to.
     */
    static <T extends Node> T node(String id, T control) {
        control.setId(id);
        return control;
    }

    static Parent personForm() {
        // The Rooms and Active controls sit inside a nested HBox, so parsing must walk into child
        // containers to find them.
        return new VBox(node("_Name", new TextField()), node("_Age", new IntegerSpinner(0, 150)),
                new HBox(node("_Rooms", new IntegerSpinner()), node("_Active", new CheckBox())),
                node("_Price", new DecimalField()), node("_Rate", new DecimalSpinner()), node("_Id", new Label()),
                node("ignored", new TextField()));
    }

    /**
     * Every test body touches controls, which must happen on the FX thread.
     */
    static void onFx(Callable<Void> body) throws Exception {
        FxTestSupport.OnFx(body);
    }

    @Test
    void pojoLoadsAndSavesTyped() throws Exception {
        onFx(() -> {
            Parent form = personForm();
            // The builder takes the bean class up front, so properties are resolved before any
            // object is loaded.
            TBinder binder = TPropertyPojoBindingBuilder.BuildBinder(form, Person.class);
            Person person = new Person("Ann", 30, 2);
            person.setPrice(new BigDecimal("1.50"));
            person.setRate(BigDecimal.ONE);
            // Loading keeps the BigDecimal scale ("1.50"), fills the read-only Id label, and does
            // not count as a change.
            binder.LoadDataObject(person);
            assertEquals("Ann", ((TextField)form.lookup("#_Name")).getText());
            assertEquals(30, ((IntegerSpinner)form.lookup("#_Age")).valueProperty().get());
            assertEquals("1.50", ((DecimalField)form.lookup("#_Price")).getText());
            assertEquals("ID-Ann", ((Label)form.lookup("#_Id")).getText());
            assertFalse(binder.IsChanged());

            ((TextField)form.lookup("#_Name")).setText("Bob");
            ((IntegerSpinner)form.lookup("#_Age")).valueProperty().set(41);
            ((CheckBox)form.lookup("#_Active")).setSelected(true);
            ((DecimalField)form.lookup("#_Price")).setText("9.99");
            ((DecimalSpinner)form.lookup("#_Rate")).valueProperty().set(new BigDecimal("2.5"));

            Person other = new Person("Other", 1, 7);
            // Saving may target any instance, not just the loaded one; it returns true because
            // fields were edited.
            assertTrue(binder.SaveDataObject(other));
            assertEquals("Bob", other.getName());
            assertEquals(41, other.getAge());
            assertTrue(other.getActive());
            assertEquals(new BigDecimal("9.99"), other.getPrice());
            assertEquals(new BigDecimal("2.5"), other.getRate());
            // Rooms was not edited, so it is left alone.
            assertEquals(7, other.getRooms());

            // With the only-changed filter off every bound field is written, so rooms gets the
            // loaded 2 back over 7: the binder writes the controls' values, not the target's own.
            binder.SetDoSaveOnlyChangedFields(false);
            binder.SaveDataObject(other);
            assertEquals(2, other.getRooms());
            return null;
        });
    }

    @Test
    void configurationKeysFollowUnderscores() throws Exception {
        onFx(() -> {
            Parent form = new VBox(node("_db_host", new TextField()), node("_db_port", new IntegerSpinner()), node("db_user", new TextField()));
            // An id like "_db_host" maps to key "db.host": the leading underscore marks the
            // binding and later underscores become dots; "db_user" has no leading underscore, so
            // no key is ever written for it.
            TBinder binder = TConfigurationBindingBuilder.BuildBinder(form);
            Configuration load = new BaseConfiguration();
            load.setProperty("db.host", "localhost");
            load.setProperty("db.port", "5432");
            Configuration save = new BaseConfiguration();
            // Pairs a source to read from with a separate target to write into.
            TBindedConfiguration settings = new TBindedConfiguration(load, save);

            binder.LoadBindedObject(settings);
            assertEquals("localhost", ((TextField)form.lookup("#_db_host")).getText());
            // The stored string "5432" is converted to an int for the spinner.
            assertEquals(5432, ((IntegerSpinner)form.lookup("#_db_port")).valueProperty().get());

            ((IntegerSpinner)form.lookup("#_db_port")).valueProperty().set(6000);
            // Only the edited port is written, as the number 6000 rather than a string; the
            // unedited host is left out and the load configuration keeps its original text.
            assertTrue(binder.SaveDataObject(settings.GetSaveConfiguration()));
            assertEquals(6000, save.getProperty("db.port"));
            assertFalse(save.containsKey("db.host"));
            assertFalse(save.containsKey("db.user"));
            assertEquals("5432", load.getProperty("db.port"));
            return null;
        });
    }

    /**
     * Minimal builder for JSON: a null named object puts the fields in the unnamed part, then
     * ParseForm collects them and GetBinder returns the result, in that order; plain ids without
     * underscores still bind here.
     */
    static class JsonBindingBuilder extends TBaseBindingBuilder {
        TBinder Build(Parent form) {
            setNamedDataObject(null);
            ParseForm(form);
            return GetBinder();
        }

        @Override
        protected TDataFieldBinder createDataBinder(String name) {
            return new TJSonDataFieldBinder();
        }
    }

    @Test
    void jsonReadsObjectAndWritesBuilder() throws Exception {
        onFx(() -> {
            Parent form = new VBox(node("enabled", new CheckBox()), node("archived", new CheckBox()),
                    node("count", new IntegerSpinner()), node("note", new TextField()), node("name", new TextField()),
                    node("price", new TextField()), node("color", new ColorPicker()));
            TBinder binder = new JsonBindingBuilder().Build(form);
            // The object mixes booleans, a number, a null, a string, a decimal and a packed
            // colour: null shows as empty text, 9.5 shows as text, and 255 is 0x0000FF, which the
            // picker shows as blue.
            JsonObject json = Json.createReader(new StringReader("{\"enabled\":true,\"archived\":false,\"count\":42,"
                    + "\"note\":null,\"name\":\"Bob\",\"price\":9.5,\"color\":255}")).readObject();
            binder.LoadDataObject(json);
            assertTrue(((CheckBox)form.lookup("#enabled")).isSelected());
            assertFalse(((CheckBox)form.lookup("#archived")).isSelected());
            assertEquals(42, ((IntegerSpinner)form.lookup("#count")).valueProperty().get());
            assertEquals("", ((TextField)form.lookup("#note")).getText());
            assertEquals("Bob", ((TextField)form.lookup("#name")).getText());
            assertEquals("9.5", ((TextField)form.lookup("#price")).getText());
            assertEquals(Color.BLUE, ((ColorPicker)form.lookup("#color")).getValue());

            // A value shown in another type is no change, and an unedited save gives back the JSON.
            for (String field : List.of("count", "note", "price", "color")) {
                assertFalse(binder.IsDataFieldChanged(field), field);
            }
            JsonObjectBuilder unedited = Json.createObjectBuilder();
            // Nothing was edited, so nothing is written and the save reports false.
            assertFalse(binder.SaveDataObject(unedited));
            assertEquals(0, unedited.build().size());
            // A full save must rebuild the loaded JSON exactly, including the null note and the
            // numeric types of count, price and colour.
            binder.SetDoSaveOnlyChangedFields(false);
            binder.SaveDataObject(unedited);
            assertEquals(json, unedited.build());

            ((CheckBox)form.lookup("#enabled")).setSelected(false);
            ((IntegerSpinner)form.lookup("#count")).valueProperty().set(43);
            ((TextField)form.lookup("#note")).setText("hello");
            // The filter is still off, so every field is written, the edited ones with their new
            // values; the note now goes out as a string.
            JsonObjectBuilder out = Json.createObjectBuilder();
            binder.SaveDataObject(out);
            assertEquals(Json.createReader(new StringReader("{\"enabled\":false,\"archived\":false,\"count\":43,"
                    + "\"note\":\"hello\",\"name\":\"Bob\",\"price\":9.5,\"color\":255}")).readObject(), out.build());

            // The hex text of a packed colour keeps its leading zeros.
            JsonObjectBuilder colors = Json.createObjectBuilder().add("color", 0x0a0b0c);
            // Loading a second object replaces the colour; the picker value is compared channel by
            // channel.
            binder.LoadDataObject(colors.build());
            assertEquals(Color.rgb(10, 11, 12), ((ColorPicker)form.lookup("#color")).getValue());
            return null;
        });
    }

    @Test
    void changeTrackingReloadAndListeners() throws Exception {
        onFx(() -> {
            Parent form = personForm();
            TextField name = (TextField)form.lookup("#_Name");
            IntegerSpinner age = (IntegerSpinner)form.lookup("#_Age");
            TBinder binder = TPropertyPojoBindingBuilder.BuildBinder(form, Person.class);
            List<Boolean> changes = new ArrayList<>();
            List<String> edits = new ArrayList<>();
            // Registered before the load; it receives the overall changed flag only when it flips,
            // so two edits give a single true.
            binder.AddChangeListener(changes::add);
            Person person = new Person("Ann", 30, 2);
            binder.LoadDataObject(person);
            // Registered after the load, so loading is not reported; each edit passes field name,
            // old value and new value.
            binder.AddFieldEditedListener((field, oldValue, newValue) -> edits.add(field + ":" + oldValue + ">" + newValue));

            name.setText("Bob");
            age.valueProperty().set(31);
            assertTrue(binder.IsChanged());
            assertTrue(binder.IsDataFieldChanged("Name"));
            assertFalse(binder.IsDataFieldChanged("Rooms"));
            assertEquals(List.of(true), changes);
            assertEquals(List.of("Name:Ann>Bob", "Age:30>31"), edits);

            // Reloading one field restores its loaded value and clears only its flag; the binder
            // stays changed until Name is reloaded too, which then sends false.
            binder.ReloadDataField("Age");
            assertEquals(30, age.valueProperty().get());
            assertFalse(binder.IsDataFieldChanged("Age"));
            assertTrue(binder.IsChanged());
            binder.ReloadDataField("Name");
            assertEquals("Ann", name.getText());
            assertFalse(binder.IsChanged());
            assertEquals(List.of(true, false), changes);

            name.setText("Cid");
            Person copy = new Person("", 0, 0);
            // GetData copies the current values out but leaves change state alone; SaveDataObject
            // clears it and sends false, and a second save with nothing changed returns false.
            assertTrue(binder.GetData(copy));
            assertEquals("Cid", copy.getName());
            assertTrue(binder.IsChanged());
            assertTrue(binder.SaveDataObject(person));
            assertEquals("Cid", person.getName());
            assertFalse(binder.IsChanged());
            assertEquals(List.of(true, false, true, false), changes);
            assertFalse(binder.SaveDataObject(person));

            // SetData fills the controls as if edited: the binder becomes changed while the loaded
            // object stays untouched.
            binder.SetData(new Person("Dan", 30, 2));
            assertEquals("Dan", name.getText());
            assertTrue(binder.IsChanged());
            assertEquals("Cid", person.getName());

            // An int shown as text: loading and an unedited save are no change, nor is an edit back.
            TextField ageText = node("_Age", new TextField());
            // Binds the int age property to a text field, forcing a conversion between int and
            // String.
            TBinder textBinder = TPropertyPojoBindingBuilder.BuildBinder(new VBox(ageText), Person.class);
            textBinder.LoadDataObject(person);
            assertFalse(textBinder.IsDataFieldChanged("Age"));
            Person saved = new Person("", 7, 0);
            // Nothing was edited, so the target keeps 7 and the save returns false.
            assertFalse(textBinder.SaveDataObject(saved));
            assertEquals(7, saved.getAge());
            textBinder.SetDoSaveOnlyChangedFields(false);
            // The full save writes 30 yet still returns false, so the result reports changes, not
            // writes.
            assertFalse(textBinder.SaveDataObject(saved));
            assertEquals(30, saved.getAge());
            ageText.setText("31");
            assertTrue(textBinder.IsDataFieldChanged("Age"));
            // Typing back the loaded value compares equal to the loaded int, so the field counts
            // as unchanged again.
            ageText.setText("30");
            assertFalse(textBinder.IsDataFieldChanged("Age"));
            return null;
        });
    }

    @Test
    void bindedObjectDrivesTheForm() throws Exception {
        onFx(() -> {
            Parent form = personForm();
            TextField name = (TextField)form.lookup("#_Name");
            TBinder binder = TPropertyPojoBindingBuilder.BuildBinder(form, Person.class);
            TBindedObject wrapper = new TBindedObject(new Person("Ann", 30, 2));
            // Binding loads the wrapped object and listens for the wrapper to replace it.
            binder.BindBindedObject(wrapper);
            assertEquals("Ann", name.getText());

            Person replaced = new Person("Eve", 20, 1);
            // Replacing the object reloads the form at once.
            wrapper.SetObject(replaced);
            assertEquals("Eve", name.getText());

            // While postponing, a change notice is held back until
            // PostponedNotifyAboutChangedObject, so the form shows the new name only after that
            // call.
            wrapper.SetDoPostponeNotifyAboutChangedObject(true);
            replaced.setName("Eva");
            wrapper.NotifyAboutChangedObject();
            assertEquals("Eve", name.getText());
            wrapper.PostponedNotifyAboutChangedObject();
            assertEquals("Eva", name.getText());

            wrapper.SetDoPostponeNotifyAboutChangedObject(false);
            List<TBindedObject> notified = new ArrayList<>();
            wrapper.RegisterChangedListener(notified::add);
            // A save with no edits does not notify the wrapper's listeners; after an edit, saving
            // notifies once with the wrapper, and the form keeps the edited text.
            binder.SaveDataObject(replaced);
            assertEquals(0, notified.size());
            name.setText("Ivy");
            binder.SaveDataObject(replaced);
            assertEquals(List.of(wrapper), notified);
            assertEquals("Ivy", name.getText());

            // Another wrapper takes over, bound or loaded: the one before no longer drives the form.
            TBindedObject second = new TBindedObject(new Person("Zoe", 40, 3));
            binder.BindBindedObject(second);
            wrapper.SetObject(new Person("Old", 1, 1));
            assertEquals("Zoe", name.getText());
            // Loading a wrapper detaches the previous one just as binding does, so the later
            // SetObject on it leaves the form alone.
            binder.LoadBindedObject(new TBindedObject(new Person("Kim", 50, 4)));
            second.SetObject(new Person("Old", 1, 1));
            assertEquals("Kim", name.getText());
            return null;
        });
    }

    @Test
    void namedObjectsKeepTheirOwnParts() throws Exception {
        onFx(() -> {
            TextField ownerName = node("_Name", new TextField());
            TextField petName = node("_Name", new TextField());
            TPropertyPojoBindingBuilder builder = new TPropertyPojoBindingBuilder();
            // Each ParseForm attaches its controls to the named object set just before it, so the
            // two "_Name" fields stay separate.
            builder.SetNamedDataObject("owner", Person.class);
            builder.ParseForm(new VBox(ownerName));
            builder.SetNamedDataObject("pet", Pet.class);
            builder.ParseForm(new VBox(petName));
            TBinder binder = builder.GetBinder();

            Person owner = new Person("Ann", 30, 2);
            Pet pet = new Pet("Rex");
            binder.LoadNamedDataObject("owner", owner);
            binder.LoadNamedDataObject("pet", pet);
            assertEquals("Ann", ownerName.getText());
            assertEquals("Rex", petName.getText());

            petName.setText("Max");
            // Change state is tracked per name; saving the unchanged owner returns false, and
            // saving the pet, the only changed part, clears the binder's overall flag.
            assertTrue(binder.IsNamedObjectChangedChanged("pet"));
            assertFalse(binder.IsNamedObjectChangedChanged("owner"));
            assertTrue(binder.IsChanged());
            assertFalse(binder.SaveNamedDataObject("owner", owner));
            assertTrue(binder.SaveNamedDataObject("pet", pet));
            assertEquals("Max", pet.getName());
            assertEquals("Ann", owner.getName());
            assertFalse(binder.IsChanged());

            // Saving all objects tells the change listeners that nothing is changed any more.
            List<Boolean> changes = new ArrayList<>();
            binder.AddChangeListener(changes::add);
            ownerName.setText("Bea");
            // Saving all writes every named object back into the object loaded for it and sends
            // false to the change listener.
            assertTrue(binder.SaveAllDataObjects());
            assertEquals("Bea", owner.getName());
            assertEquals(List.of(true, false), changes);
            // An unknown name throws instead of being ignored.
            assertThrows(Exception.class, () -> binder.LoadNamedDataObject("nobody", pet));
            return null;
        });
    }
}
