/*
 * Base for simple modal dialogs with an OK and a Close button. InitForm loads the FXML with this
 * object as controller, sets up the stage and finds both buttons by id. It routes their actions
 * and the window close box to protected hooks that by default only log, so subclasses override
 * them to act. OpenForm blocks until the window is hidden.
 */
package com.elrovan.Forms;

import com.elrovan.Application.TFXApplicationContext;

import javafx.event.ActionEvent;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.apache.logging.log4j.LogManager;

public class TBasePopUpForm {

   protected ButtonBase mOKButton = null, mCloseButton = null;

   protected Stage mStage = null;

   public void InitForm(String title, String fxmlFileName) throws Exception {
      mStage = new Stage();
      FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(fxmlFileName));
      fxmlLoader.setController(this);
      Parent parent = fxmlLoader.load();
      mStage.setScene(new Scene(parent));
      mStage.setTitle(title);
      mStage.getIcons().add(TFXApplicationContext.GetInstance().GetAppIconImage());
      mStage.initModality(Modality.APPLICATION_MODAL);
      // The default hook only logs and never consumes the event, so the close box always closes
      // the window unless a subclass consumes it.
      mStage.setOnCloseRequest(event -> processFormCloseAction(event));
      parseFormForControlButtons(parent);
   }

   /**
    * InitForm must run first, because it creates mStage.
    */
   public void OpenForm() throws Exception {
      mStage.showAndWait();
   }

   public void CloseForm() {
      mStage.hide();
   }

   protected void processFormCloseAction(WindowEvent event) {
      LogManager.getLogger(TBasePopUpForm.class).info("processFormCloseAction " + event);
   }

   /**
    * The default does not close the window; an override should call CloseForm when done.
    */
   protected void processOKButtonAction(ActionEvent arg0) {
      LogManager.getLogger(TBasePopUpForm.class).info("processOKButtonAction " + arg0);
   }

   protected void processCloseButtonAction(ActionEvent arg0) {
      LogManager.getLogger(TBasePopUpForm.class).info("processCloseButtonAction " + arg0);
   }

   /**
    * Depth-first search. A return ends only the current level of the walk, and outer levels keep
    * iterating, but the null checks keep the first button found for each id.
    */
   protected void parseFormForControlButtons(Parent formParentObject) {
      // Searching OK and Close Buttons
      for(Node formNode : formParentObject.getChildrenUnmodifiable()) {
         if(formNode instanceof ButtonBase && formNode.getId() != null
               && formNode.getId().equals("_OKButton")) {
            if(mOKButton == null) {
               mOKButton = (ButtonBase)formNode;
               mOKButton.setOnAction(event -> processOKButtonAction(event));
               if(mCloseButton != null) {
                  return;
               }
            }
         } else if(formNode instanceof ButtonBase && formNode.getId() != null
               && formNode.getId().equals("_CloseButton")) {
            if(mCloseButton == null) {
               mCloseButton = (ButtonBase)formNode;
               mCloseButton.setOnAction(event -> processCloseButtonAction(event));
               if(mOKButton != null) {
                  return;
               }
            }
         } else if(formNode instanceof Parent) {
            parseFormForControlButtons((Parent)formNode);
         }
      }
   }
}
