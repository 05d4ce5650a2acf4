package com.tormezo.rc;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.PageData;
import unnamed.Strings;
import unnamed.HtmlBrowser;
import unnamed.KeyHandler;
import unnamed.Log;
import unnamed.ResourceLoader;
import unnamed.Widget;
import unnamed.MenuCommand;
import unnamed.ScreenManager;
import unnamed.CommandListener;
import unnamed.CommandTarget;
import unnamed.CommandDispatcher;
import unnamed.ScreenListener;
import unnamed.AlertPopup;
import unnamed.ButtonRow;
import unnamed.LicenseListener;

/**
 * Handles UI interaction with client.
 * <p>
 * This class handels the high level UI interaction with the client/user:
 * menu commands, page load events, key events, alerts and popups.
 * <p>
 * This is also where global menu commands are handled, such as console,
 * main page, close and exit. This class is typically serves as the
 * superclass for application MIDlet class.
 **/

public abstract class RichClientMidlet  extends MIDlet implements KeyHandler,CommandListener, ScreenListener,LicenseListener{

  //  main screen  manager
   public ScreenManager     screen;
   // commands
  private MenuCommand consoleCommand;


  // commands
  private MenuCommand optionsCommand;

  private MenuCommand okCommand;
  private int popupIndex;
  // menu items
  private MenuCommand mainCommand;
  private MenuCommand exitCommand;
  private MenuCommand closeCommand;
  private MenuCommand cancelCommand;
  private HtmlBrowser loader;
  private CommandDispatcher commands;

	/**
	 * The screen is not assigned here. It must be set before any callback runs, since every
	 * handler dereferences it.
	 */
	public RichClientMidlet(String id){
    consoleCommand    = new MenuCommand(Strings.get("Console"), Command.OK, 1);
    //back button
    new MenuCommand(Strings.get("Back"), Command.OK, 1);
    optionsCommand   = new MenuCommand(Strings.get("Options"), Command.OK, 1);
    okCommand        = new MenuCommand(Strings.get("OK"), Command.OK, 1);
    mainCommand      = new MenuCommand(Strings.get("Main"), Command.OK, 1);
    exitCommand      = new MenuCommand(Strings.get("Exit"), Command.OK, 1, "process|LGOU");
    MenuCommand aboutCommand = new MenuCommand(Strings.get("About"), Command.OK, 1, "scr|about");
    closeCommand     = new MenuCommand(Strings.get("Close"), Command.OK, 1);
    cancelCommand    = new MenuCommand(Strings.get("Cancel"), Command.OK, 1);
    loader           = new HtmlBrowser(this);
    commands         = new CommandDispatcher(loader);



	}

  public void changeHtmlScreen(String url) {
    // Load errors are logged and shown as an alert, never rethrown to the caller.
    try {

      loader.load(url, "GET", null, null);

    } catch (Exception cause) {
      Log.error("changeHtmlScreen", cause);
      showError(cause.toString());
    }
  }

  /**
	 * Handels client click on menu items.
	 */


  public void commandAction(Command command, Widget source) {
    if (command == exitCommand) {
      // Close to free screen
      screen.close(2);
      quit();
    } else if (command == okCommand) {
      screen.close(2);
      try {
       Log.debug(okCommand.getText());
       platformRequest(okCommand.getText());
      } catch (ConnectionNotFoundException e) {
       Log.debug(e.toString());
      }
      // The MIDlet is destroyed even when platformRequest fails, because the catch only logs.
      notifyDestroyed();
     }
      else if (command == mainCommand) {
      screen.close(2);
      changeHtmlScreen("file://screen/index.xhtml");
    } else if (command == consoleCommand) {
      screen.close(2);
      screen.setDisplay(null);
    } else if (command == closeCommand) {
      screen.close(2);
     } else if(command == optionsCommand) {
    }
    else if(command == cancelCommand){
      loader.cancelLoad();
    }else if (source instanceof ButtonRow
             && ((ButtonRow)source).getType() == 6
            && ((MenuCommand)command).getSubmenu().getCommandName().indexOf("|") != -1) {
       CommandTarget target = ((MenuCommand)command).getSubmenu();
       commands.dispatch(target.getCommandName(), target.resolve((ButtonRow)source));
    } else if (command instanceof MenuCommand
            && ((MenuCommand)command).getText().indexOf("|") != -1) {
      commands.dispatch((MenuCommand)command);
    } else {
      // Unmatched commands leave only Cancel available, so a pending load can still be aborted.
      screen.getCurrent().setRightCommand(cancelCommand);
      screen.getCurrent().setLeftCommand(null);
    }
  }


  public void commandAction(Command c, Displayable d) {
    if (c == exitCommand) {
      // Close to free screen
      screen.close(2);
      quit();
    } else if (c == okCommand) {
      screen.close(2);
      try {
       Log.debug(okCommand.getText());
       platformRequest(okCommand.getText());
      } catch (ConnectionNotFoundException e) {
       Log.debug(e.toString());
      }

    } else if (c == mainCommand) {
      screen.close(2);
      try {
      loader.open("file://screen/index.xhtml", "GET", null, null);
      } catch (UnsupportedEncodingException e) {
        Log.error("commandAction", e);
        showError(e.toString());
      }
      catch (IOException e) {
        Log.error("commandAction", e);
        showError(e.toString());
      }
       catch (Exception e) {
        Log.error("commandAction", e);
        showError(e.toString());
      }
    } else if (c == consoleCommand) {
      screen.close(2);
      screen.setDisplay(null);
    } else if (c == closeCommand) {
      screen.close(2);
     } else if(c == optionsCommand) {
    }
    else if(c == cancelCommand){
      loader.cancelLoad();
    }
  }

 public void pageLoadCompleted(String url, String method, Hashtable params,PageData pagedata) {
    Log.info("Loading of URL[" + url +
             "] completed.");
    //enable Options and Exit now.
    screen.getCurrent().setLeftCommand(optionsCommand);
    screen.getCurrent().setRightCommand(exitCommand);




    loader.pageLoadCompleted(url, method, params, pagedata);

 }

  public void pageLoadFailed(String url, String method, Hashtable params,Throwable err) {

         Log.error("Loading of URL[" + url +
             "] failed with error.", err);

      //enable Options and Console.
      screen.getCurrent().setLeftCommand(optionsCommand);
      // After a failure the right key opens the console instead of Exit.
      screen.getCurrent().setRightCommand(consoleCommand);

      loader.pageLoadFailed(url, method, params,err);

   }

  public void keyPressed(int keyCode, Widget src) {
  }

  /**
	 * Cycles the screen key mode when the '*' key is released.
	 */

  public void keyReleased(int keyCode, Widget src) {
    // The star key cycles the key mode 0 → 2 → 1 → 0, so from mode 1 a release gives 0 and from 0
    // it gives 2. Any other mode value is left unchanged.
    if (keyCode == Canvas.KEY_STAR) {
      switch (screen.getKeyMode()) {
        case 0:
          screen.setKeyMode(2);
          break;
        case 1:
          screen.setKeyMode(0);
          break;
        case 2:
          screen.setKeyMode(1);
          break;
      }
    }

  }

  public void keyRepeated(int keyCode, Widget src) {
  }


  public void pageLoadProgress(String url,
                               String method,
                               byte percentage,
		                           int pageWidth) {
    loader.pageLoadProgress(url, method, percentage, pageWidth);
  }

  /**
   * Shows the error dialog.
   *
   * @param   error   the error message
   */

  public void showError (String error) {
   screen.showAlert (error, (byte) 3, (byte) 1,
                      null, null);
   Log.error(error, null);
  }

  /**
   * Shows the message dialog.
   *
   * @param   message   the message
   */
  public void showMessage(String message) {
    popupIndex = screen.showAlert(message, (byte) 1, (byte) 1,
                                  null, null);
  }



  public void showPopup(String message, boolean animation) {



   Image icon = null;
   String iconPath = ScreenManager.getProperties().getString("alert.warning.icon");
   try{
     icon = Image.createImage(new ResourceLoader().read(iconPath));
   }catch(IOException e){
        Log.error("commandAction", e);
   }

    AlertPopup alert = new AlertPopup(message, icon);
    alert.validate();
    // Centres the popup. For example, a 240×320 screen and a 200×100 alert give x = 20 and y =
    // 110.
    int x = screen.getWidth()/2 - alert.getWidth()/2;
    int y = screen.getHeight()/2 - alert.getHeight()/2;
    // When animating, the popup starts just below the visible area and slides to the centre. If
    // that runs out of memory, animations are turned off globally and the static placement below
    // still shows the popup.
    if(animation && screen.getCurrent() != null) {
      try {
        alert.setPosition(x, screen.getHeight());
        screen.addPopup(alert, alert.getIndex());
        alert.animateTo(x, y, false);
      } catch(OutOfMemoryError e) {
        Log.error("Outofmemory on alert animation. Disabling animations.", e);
        screen.setAnimations(false);
      }
    }
    alert.setPosition(x, y);
    screen.addPopup(alert, alert.getIndex());
    // Only the latest popup or message index is kept, so hidePopup closes the most recent one.
    // showError does not update it.
    popupIndex = alert.getIndex();
    Log.debug("Popup index" + popupIndex);
  }

  public void hidePopup() {
     screen.close(popupIndex);
  }



  public void quit() {
    notifyDestroyed();
  }

   public void onNewVersionFound(String version, String url) {


       // The OK command's label doubles as the target address: selecting OK passes its text to
       // platformRequest. The label must therefore be set before the alert that offers OK is
       // shown.
       okCommand.setText(url.trim());
       screen.showAlert("New Version found :" + version, (byte) 1, (byte) 1,
                      okCommand, this);

  }

  public void onRegisterationValid(String type, String key) {
  }

  public void onRegisterationNotValid(String msg) {
  }

  public void onRegisterationDone(String msg) {
  }

  public void onRegisterationError(String msg) {
  }

  public void onTrialValid(String key) {
  }

  public void onTrialNotValid(String msg) {
  }



}
