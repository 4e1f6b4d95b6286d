/*
 * Shows a JavaFX window that edits one Order through a binder and demonstrates the library's error
 * report, about form, issue report and wait overlay. main sets up the application context and then
 * the FX context before launch, because start takes the title, icon and styles from them. start
 * builds a grid whose editor ids are the Order property names with a leading underscore. It has
 * TPropertyPojoBindingBuilder build a binder from that grid and the Order class, loads the order
 * into the editors, and writes edits back into the same order on Save. The long-operation button
 * runs a worker thread that reports its progress through TGlobalOperationWaiter and ends early on
 * cancel.
 */
package example;

import com.elrovan.Application.TApplicationContext;
import com.elrovan.Application.TFXApplicationContext;
import com.elrovan.Application.TGlobalOperationWaiter;
import com.elrovan.Controls.DecimalField;
import com.elrovan.Controls.IntegerSpinner;
import com.elrovan.DataBinder.TBinder;
import com.elrovan.DataBinder.TPropertyPojoBindingBuilder;
import com.elrovan.Error.TErrorReportHelper;
import com.elrovan.Forms.AboutForm;
import com.elrovan.Forms.ReportForm;
import com.elrovan.Utils.CancellationToken;

import java.math.BigDecimal;

import javafx.application.Application;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * Example application: it plays the application's part only, creating the library's contexts from
 * its own resource folder and showing a main stage with a bound form.
 */
public class ExampleApp {
    /**
     * Mutable data object edited by the form. Its field initialisers are the values the editors
     * show at start, and Save writes into this same instance rather than a copy.
     */
    public static class Order {
        private String mName = "Desk lamp";
        private Integer mQuantity = 2;
        private BigDecimal mPrice = new BigDecimal("19.90");
        private boolean mPaid = false;

        public String getName() { return mName; }
        public void setName(String value) { mName = value; }
        public Integer getQuantity() { return mQuantity; }
        public void setQuantity(Integer value) { mQuantity = value; }
        public BigDecimal getPrice() { return mPrice; }
        public void setPrice(BigDecimal value) { mPrice = value; }
        public boolean getPaid() { return mPaid; }
        public void setPaid(boolean value) { mPaid = value; }

        @Override
        public String toString() {
            // Used by the Save handler's console line, so a saved order prints as, for example,
            // Order[name=Desk lamp, quantity=2, price=19.90, paid=false].
            return "Order[name=" + mName + ", quantity=" + mQuantity + ", price=" + mPrice + ", paid=" + mPaid + "]";
        }
    }

    public static class MainWindow extends Application {
        @Override
        public void start(Stage stage) throws Exception {
            // Runs before anything else in start, because VisualInit is what registers the
            // operation waiter class that the Long operation button later relies on.
            TFXApplicationContext.VisualInit(stage);
            Order order = new Order();

            GridPane form = new GridPane();
            form.setHgap(8);
            form.setVgap(8);
            form.addRow(0, new Label("Name"), withId("_Name", new TextField()));
            form.addRow(1, new Label("Quantity"), withId("_Quantity", new IntegerSpinner(1, 99)));
            form.addRow(2, new Label("Price"), withId("_Price", new DecimalField()));
            form.addRow(3, new Label("Paid"), withId("_Paid", new CheckBox()));
            // The binder is built only after every editor is in the grid, so all four ids are
            // present when the form is handed over.
            TBinder binder = TPropertyPojoBindingBuilder.BuildBinder(form, Order.class);
            // Fills the editors from the order's initial values, so the window opens showing them.
            binder.LoadDataObject(order);

            Button save = new Button("Save");
            save.setOnAction(event -> {
                try {
                    // Any exception from saving is caught here, so it never leaves the event
                    // handler. It goes to the error report helper, which only logs it when no
                    // display helper is installed.
                    binder.SaveDataObject(order);
                    System.out.println("Saved " + order);
                } catch (Exception ex) {
                    TErrorReportHelper.ShowInternalAppError("Save failed", ex);
                }
            });
            Button about = new Button("About");
            about.setOnAction(event -> AboutForm.Show());
            Button report = new Button("Report issue");
            report.setOnAction(event -> ReportForm.Show());
            Button wait = new Button("Long operation");
            wait.setOnAction(event -> runLongOperation());

            VBox root = new VBox(12, form, new HBox(8, save, about, report, wait));
            root.setStyle("-fx-padding: 16;");
            stage.setScene(new Scene(root, 480, 260));
            // Called after setScene, since stage.getScene() is null until then.
            TFXApplicationContext.GetInstance().SetSceneStyles(stage.getScene(), "Example");
            stage.getIcons().add(TFXApplicationContext.GetInstance().GetAppIconImage());
            stage.setTitle(TApplicationContext.GetInstance().GetAppTitle());
            stage.show();
        }

        /**
         * Returns the node typed as itself, so an editor can be given its id inline inside addRow.
         */
        private static <T extends Node> T withId(String id, T node) {
            node.setId(id);
            return node;
        }

        /**
         * Each run gets a fresh token, so cancelling one run cannot affect a later one. Start
         * shows the overlay on the FX thread, while the loop runs on a separate thread so the
         * window stays responsive.
         */
        private static void runLongOperation() {
            CancellationToken token = new CancellationToken();
            TGlobalOperationWaiter.Start(token);
            new Thread(() -> {
                // The token is checked before each step, so a cancel takes effect within about one
                // second. For example, a cancel during step 3's sleep stops the loop before step 4
                // and prints Operation cancelled.
                for (int step = 1; step <= 5 && !token.isCancelled(); step++) {
                    TGlobalOperationWaiter.SetMessage("Working: step " + step + " of 5");
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        break;
                    }
                }
                System.out.println(token.isCancelled() ? "Operation cancelled" : "Operation done");
                // Runs after the loop whether it finished, was cancelled or was interrupted, so
                // the overlay is always taken down. TGlobalOperationWaiter posts the call to the
                // FX thread.
                TGlobalOperationWaiter.Stop();
            }).start();
        }
    }

    /**
     * The argument, if any, is the resource folder; by default example/resources.
     */
    public static void main(String[] args) throws Exception {
        // The app name and default app name are both Example, so Init reads application.properties
        // and Example.properties from the folder. If either file is missing, Init throws and the
        // window never launches.
        TApplicationContext.Init("Example", "Example", args.length > 0 ? args[0] : "example/resources");
        TFXApplicationContext.Init();
        // launch creates MainWindow and calls its start method on the FX application thread.
        Application.launch(MainWindow.class, args);
    }
}
