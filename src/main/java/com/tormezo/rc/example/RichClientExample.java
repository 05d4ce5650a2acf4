package com.tormezo.rc.example;

import java.io.IOException;

import javax.microedition.lcdui.Display;

import com.tormezo.rc.RichClientMidlet;

import unnamed.Log;
import unnamed.PropertiesLoader;
import unnamed.ScreenManager;

/**
 * Example application of the rich client: opens its main page, file://screen/index.xhtml.
 */
public class RichClientExample extends RichClientMidlet {

  public RichClientExample() {
    super("example");
  }

  protected void startApp() {
    screen = ScreenManager.create(Display.getDisplay(this));
    screen.setFullScreenMode(true);
    try {
      ScreenManager.loadStyles(new PropertiesLoader("file://style/default.properties"));
    } catch (IOException e) {
      Log.error("startApp", e);
    }
    changeHtmlScreen("file://screen/index.xhtml");
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
  }
}
