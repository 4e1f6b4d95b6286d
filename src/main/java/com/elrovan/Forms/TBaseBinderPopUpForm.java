/*
 * Base for modal edit dialogs that show one data object through a TBinder and track its unsaved
 * changes. InitForm must run first. It loads the FXML with this object as controller, finds the
 * Save, Close and Delete buttons by id and wires their actions, calls initBinder, and then
 * registers with mBinder for change notifications, so initBinder must leave mBinder non-null. Edit
 * loads the object, sets the button states, blocks until the window closes and returns
 * mEditResult. The save, delete and close paths update that result. checkBeforeEdit, saveChanges
 * and deleteEditedObject are the hooks subclasses override.
 */
package com.elrovan.Forms;

import com.elrovan.Application.TApplicationContext;
import com.elrovan.Application.TFXApplicationContext;
import com.elrovan.DataBinder.IBinderChanged;
import com.elrovan.DataBinder.TBinder;
import com.elrovan.Utils.TAlertHelper;
import com.elrovan.Utils.TDialogHelper;
import com.elrovan.Utils.TPathUtils;

import javafx.event.ActionEvent;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.apache.logging.log4j.LogManager;

public class TBaseBinderPopUpForm implements IBinderChanged {

   /**
    * Outcome reported by Edit. Nothing covers refusal, a discarded or failed save, and closing
    * without changes.
    */
   public enum EEditResult {
      Nothing,
      Edited,
      Added,
      Deleted
   }

   protected TBinder mBinder = null;

   protected ButtonBase mSaveButton = null;
   protected ButtonBase mCloseButton = null;
   protected ButtonBase mDeleteButton = null;
   /**
    * Set by checkBeforeEdit at the start of Edit, then overwritten: a failed save or a discard
    * gives Nothing, and a successful delete gives Deleted.
    */
   protected EEditResult mEditResult = EEditResult.Nothing;

   /**
    * When false, a successful save leaves the dialog open.
    */
   protected boolean mDoExitAfterSuccessfulSave = true;

   protected Stage mStage = null;
   
   /**
    * Called from InitForm after the control buttons are found; an override must assign mBinder.
    */
   protected void initBinder(Parent formParentObject) throws Exception {
      //default implementation
   }
   
   public void InitForm(String title, String fxmlFileName) throws Exception {
      mStage = new Stage();
      FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(fxmlFileName));
      fxmlLoader.setController(this);
      Parent parent = fxmlLoader.load();
      mStage.setScene(new Scene(parent));
      mStage.setTitle(title);
      mStage.getIcons().add(TFXApplicationContext.GetInstance().GetAppIconImage());
      mStage.setResizable(true);
      TFXApplicationContext.GetInstance().SetSceneStyles(mStage.getScene(), TPathUtils.GetFileName(fxmlFileName));
      mStage.initModality(Modality.APPLICATION_MODAL);
      // The window's close box goes through the same unsaved-changes check as the Close button;
      // consuming the event keeps the window open.
      mStage.setOnCloseRequest(event -> processFormCloseAction(event));
      parseFormForControlButtons(parent);
      initBinder(parent);
      mBinder.AddChangeListener(this);
   }

   public EEditResult Edit(Object editedObject) throws Exception {
      mEditResult = checkBeforeEdit(editedObject);
      // checkBeforeEdit returning Nothing aborts before anything is loaded or shown.
      if(mEditResult == EEditResult.Nothing) {
         return EEditResult.Nothing;
      }
      mBinder.LoadDataObject(editedObject);
      if(mSaveButton != null) {
         // Right after loading, Save is enabled and is the Enter default only if the binder
         // already reports changes; otherwise Close is the default.
         mSaveButton.setDisable(!mBinder.IsChanged());
         if(mSaveButton instanceof Button) {
            ((Button)mSaveButton).setDefaultButton(mBinder.IsChanged());
         }
      }
      if(mDeleteButton != null) {
         //Not allow to delete an object which hasn't been created before
         mDeleteButton.setDisable(mEditResult == EEditResult.Added);
      }
      if(mCloseButton != null && mCloseButton instanceof Button) {
         ((Button)mCloseButton).setDefaultButton(!mBinder.IsChanged());
      }
      // Blocks until the stage is hidden; the returned result depends on which path closed it.
      mStage.showAndWait();
      LogManager.getLogger(TBaseBinderPopUpForm.class).info("Edit before return mEditResult " + mEditResult);
      return mEditResult;
   }

   public void CloseForm() {
      mStage.hide();
   }

   /**
    * The default treats every object as existing. An override can return Added for a new object,
    * which disables Delete, or Nothing to refuse the edit.
    */
   protected EEditResult checkBeforeEdit(Object editedObject) {
      return EEditResult.Edited;
   }

   @Override
   public void NotifyBinderChanged(boolean isChanged) {
      LogManager.getLogger(TBaseBinderPopUpForm.class).info("NotifyBinderChanged isChanged " + isChanged);
      if(mSaveButton != null) {
         mSaveButton.setDisable(!isChanged);
         if(mSaveButton instanceof Button) {
            ((Button)mSaveButton).setDefaultButton(isChanged);
         }
         if(mCloseButton instanceof Button) {
            ((Button)mCloseButton).setDefaultButton(!isChanged);
         }
      }
   }

   protected void processFormCloseAction(WindowEvent event) {
      LogManager.getLogger(TBaseBinderPopUpForm.class).info("processFormCloseAction " + event);
      if(!checkChangesAndCanClose()) {
         event.consume();
      }
   }

   protected void processSaveButtonAction(ActionEvent arg0) {
      LogManager.getLogger(TBaseBinderPopUpForm.class).info("processSaveButtonAction " + arg0);
      // A failed save keeps the window open, and doSaveChanges resets the result to Nothing.
      if(doSaveChanges() && mDoExitAfterSuccessfulSave) {
         mStage.hide();
      }
   }
   
   protected void processDeleteButtonAction(ActionEvent event) {
      LogManager.getLogger(TBaseBinderPopUpForm.class).info("processDeleteButtonAction " + event);
      // Only answer 0 proceeds; the window hides only if the delete also succeeds.
      int res = TDialogHelper.ShowYesNoDialog(
                              TApplicationContext.GetInstance().GetAppResourceString("deleteRecordQuestion", "Do you want to delete?"),
                              1
                );
      if(res == 0 && doDeleteEditedObject()) {
         mStage.hide();
      }
   }

   protected void processCloseButtonAction(ActionEvent event) {
      LogManager.getLogger(TBaseBinderPopUpForm.class).info("processCloseButtonAction " + event);
      if(checkChangesAndCanClose()) {
         LogManager.getLogger(TBaseBinderPopUpForm.class).info("processCloseButtonAction mStage.hide()");
         // Stage.close does not raise a close request, so processFormCloseAction does not repeat
         // the check.
         mStage.close();
      }   
   }
   
   /**
    * On success, the result set by checkBeforeEdit (Edited or Added) is kept.
    */
   private boolean doSaveChanges() {
      boolean res = saveChanges();
      if(!res) {
         mEditResult = EEditResult.Nothing;
      }
      return res;
   }

   private boolean doDeleteEditedObject() {
      boolean res = deleteEditedObject();
      if(res)
         mEditResult = EEditResult.Deleted;
      return res;
   }
   
   /**
    * The default shows a warning and reports success; subclasses override it to do the real
    * delete.
    */
   protected boolean deleteEditedObject() {
      LogManager.getLogger(TBaseBinderPopUpForm.class).info("deleteEditedObject ");
      TAlertHelper.ShowWarning("deleteEditedObject test Message");
      return true;
   }
   
   /**
    * The default shows a warning and reports success; subclasses override it to persist the
    * binder's data.
    */
   protected boolean saveChanges() {
      LogManager.getLogger(TBaseBinderPopUpForm.class).info("saveChanges ");
      TAlertHelper.ShowWarning("saveChanges test Message");
      return true;
   }

   protected boolean checkChangesAndCanClose() {
      LogManager.getLogger(TBaseBinderPopUpForm.class).info("checkChangesAndCanClose mBinder.IsChanged() " + mBinder.IsChanged());
      if(mBinder.IsChanged()) {
         // Answer 0 saves and then allows the close, answer 1 discards with Nothing, and any other
         // answer falls through to return false, which keeps the form open.
         int res = TDialogHelper.ShowYesNoCancelDialog(TApplicationContext.GetInstance().GetAppResourceString("unsavedDataQuestion", "You have unsaved changes\nDo you want to save the changes?"), 2);
         if(res == 0) {
            // The close goes ahead after this save attempt; a failed save leaves mEditResult at
            // Nothing.
            doSaveChanges();
            return true;
         } else if (res == 1) {
            mEditResult = EEditResult.Nothing;
            return true;
         }
      } else {
         mEditResult = EEditResult.Nothing;
         return true;
      }
      return false;
   }
   
   /**
    * Depth-first walk over the scene graph. The first button found with each id wins, and later
    * ones are ignored.
    */
   protected void parseFormForControlButtons(Parent formParentObject) {
      // Searching Save, Close and Delete Buttons
      LogManager.getLogger(TBaseBinderPopUpForm.class).info("ParseFormForControlButtons " + formParentObject);
      for(Node formNode : formParentObject.getChildrenUnmodifiable()) {
         LogManager.getLogger(TBaseBinderPopUpForm.class).info("formNode.getId() [" + formNode.getId() + "] " + (formNode instanceof ButtonBase));
         // Buttons without an id are skipped, so the equals calls below never run on null.
         if(formNode instanceof ButtonBase && formNode.getId() == null) {
            continue;
         }
         if(formNode instanceof ButtonBase && formNode.getId().equals("_SaveButton")) {
            if(mSaveButton == null) {
               mSaveButton = (ButtonBase)formNode;
               mSaveButton.setOnAction(event -> processSaveButtonAction(event));
            }
            continue;
         }
         if(formNode instanceof ButtonBase && formNode.getId().equals("_CloseButton")) {
            if(mCloseButton == null) {
               mCloseButton = (ButtonBase)formNode;
               mCloseButton.setOnAction(event -> processCloseButtonAction(event));
            }
            continue;
         }
         if(formNode instanceof ButtonBase && formNode.getId().equals("_DeleteButton")) {
            if(mDeleteButton == null) {
               mDeleteButton = (ButtonBase)formNode;
               mDeleteButton.setOnAction(event -> processDeleteButtonAction(event));
            }
            continue;
         }
         // Containers, including buttons with other ids, are searched recursively.
         if(formNode instanceof Parent) {
            parseFormForControlButtons((Parent)formNode);
         }
      }      
   }
}
