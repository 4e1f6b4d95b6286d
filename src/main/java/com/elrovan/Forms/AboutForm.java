/*
 * Builds and shows a modal About window. Its logo, labels and links are filled from application
 * properties after the FXML layout is loaded with this object as controller. The constructor must
 * finish loading the FXML before it touches any @FXML field, because the loader injects those
 * fields. Link and button handlers declared in the FXML go through openPage or helpers that catch
 * exceptions and show them in an internal-error dialog, so a failed browser, mail or folder launch
 * never escapes the handler.
 */
package com.elrovan.Forms;

import com.elrovan.Application.TApplicationContext;
import com.elrovan.Application.TFXApplicationContext;
import com.elrovan.Error.TErrorReportHelper;
import com.elrovan.Utils.TSystemHelper;

import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.GridPane;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class AboutForm extends Stage {

  /**
   * Blocks the caller until the window is closed, because showAndWait runs a nested event loop.
   */
  public static void Show()
  {
    AboutForm aboutForm = new AboutForm();
    aboutForm.showAndWait();
  }

  @FXML
  Label mCopyrightLabel;

  @FXML
  Label mCopyright;

  @FXML
  GridPane mGrid;

  @FXML
  Label mProduct;

  @FXML
  Label mVendor;

  @FXML
  Label mHelpPageLabel;

  @FXML
  Label mSupportEmailLabel;

  @FXML
  Label mVersion;

  @FXML
  ImageView mLogo;

  /**
   * Their displayed text is also the target: the handlers below read it back to open the page or
   * compose the mail.
   */
  @FXML
  Hyperlink mSite, mHelp, mSupport;

  @FXML
  Button mOkButton;

  public AboutForm(){
    // The owner must be set before the stage is shown. With the APPLICATION_MODAL setting below,
    // the main window stays blocked while this one is open.
    initOwner(TFXApplicationContext.GetInstance().GetMainWindow());
    FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("AboutForm.fxml"));
    // Makes this instance the controller, so load fills the @FXML fields and binds the handle
    // methods. It must come before load.
    fxmlLoader.setController(this);
    try {
      setScene(new Scene(fxmlLoader.load()));
    } catch (Exception ex) {
      // A missing or malformed layout surfaces as an unchecked exception from the constructor.
      throw new RuntimeException(ex);
    }
    setTitle("About");
    if(TFXApplicationContext.GetInstance().GetAppIconImage() != null)
      getIcons().add(TFXApplicationContext.GetInstance().GetAppIconImage());
    setResizable(false);
    initModality(Modality.APPLICATION_MODAL);
    TFXApplicationContext.GetInstance().SetSceneStyles(getScene(), "AboutForm");
    // An empty vendorLogo property hides the image. Otherwise the property is appended to the
    // resource folder URL, so it must be a path relative to that folder.
    if(TApplicationContext.GetInstance().GetApplicationProperty("vendorLogo").isEmpty())
      mLogo.setVisible(false);
    else {
      mLogo.setImage(new Image(TApplicationContext.GetInstance().GetResourceFolderURL() +
                               TApplicationContext.GetInstance().GetApplicationProperty("vendorLogo")));
    }
    mProduct.setText(TApplicationContext.GetInstance().GetAppTitle());
    mVersion.setText(TApplicationContext.GetInstance().GetAppVersion());
    mVendor.setText(TApplicationContext.GetInstance().GetApplicationProperty("vendorName"));
    mSite.setText(TApplicationContext.GetInstance().GetApplicationProperty("vendorURL"));
    if(!TApplicationContext.GetInstance().GetApplicationProperty("copyright").isEmpty()) {
      mCopyright.setText(TApplicationContext.GetInstance().GetApplicationProperty("copyright"));
    } else {
      // setManaged(false) drops the value and its caption from the grid layout, so no empty row is
      // left.
      mCopyright.setManaged(false);
      mCopyrightLabel.setManaged(false);
    }
    if(!TApplicationContext.GetInstance().GetApplicationProperty("helpURL").isEmpty()) {
      mHelp.setText(TApplicationContext.GetInstance().GetApplicationProperty("helpURL"));
    } else {
      mHelp.setManaged(false);
      mHelpPageLabel.setManaged(false);
    }
    // handleMailSupport prefixes this text with "mailto:", so the property should be a bare
    // address.
    mSupport.setText(TApplicationContext.GetInstance().GetApplicationProperty("supportEmail"));
    mOkButton.setOnAction(event -> this.close());
    mOkButton.requestFocus();
    // Escape closes the window no matter which control has focus.
    this.getScene().setOnKeyPressed(ev -> {
      if(ev.getCode() == KeyCode.ESCAPE) close();
    });
  }

  @FXML
  void handleOpenSite(Event ev){
    openPage(mSite.getText());
  }

  @FXML
  void handleOpenHelp(Event ev){
    openPage(mHelp.getText());
  }

  @FXML
  void handleMailSupport(Event ev){
    openPage("mailto:" + mSupport.getText());
  }

  /**
   * The window closes only after the folder opened; on failure the error is shown and the About
   * window stays open.
   */
  @FXML
  void handleOpenLogFolder(Event ev){
    try {
      TSystemHelper.openFolder(TApplicationContext.GetInstance().GetLogFolder());
      close();
    } catch (Exception ex) {
      TErrorReportHelper.ShowInternalAppError(ex);
    }
  }
  
  /**
   * The report form is modal too and opens over this window; control returns here only after it is
   * closed.
   */
  @FXML
  void handleSendReport(Event ev) {
    try {
      ReportForm reportForm = new ReportForm();
      reportForm.showAndWait();
    } catch (Exception ex) {
      TErrorReportHelper.ShowInternalAppError("handleSendReport() failed", ex);
    }
  }
  
  private void openPage(String url){
    try{
      TSystemHelper.openUrl(url);
    }catch(Exception ex){
      TErrorReportHelper.ShowInternalAppError("openPage() failed", ex);
    }
  }

}
