/*
 * Runs the campaign application as a MIDlet: on first start it opens the campaign store, loads
 * settings, shows a splash, loads styles, builds the screens and menu items, then starts the
 * license manager and loads the stored license before showing home. Two commandAction overloads
 * dispatch by command identity: the widget one drives the campaign flow from new campaign through
 * editor and preview to saving and running, and the Displayable one drives registration. The
 * campaign flow shares ActiveCampaign, campaignRunner and SavedCampaigns. changeScreen refills the
 * shared commandBar for each screen and records previousScreen for back(). License callbacks save
 * the key and return to home.
 */
package com.belterio.btmarketee;

import java.io.IOException;

import javax.bluetooth.BluetoothStateException;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

import unnamed.LicenseStore;
import unnamed.AppConfig;
import unnamed.Logger;
import unnamed.HomeScreen;
import unnamed.LicenseManager;
import unnamed.Campaign;
import unnamed.Strings;
import unnamed.SplashScreen;
import unnamed.CampaignEditor;
import unnamed.CampaignRunner;
import unnamed.PropertiesLoader;
import unnamed.Widget;
import unnamed.MenuCommand;
import unnamed.LogScreen;
import unnamed.Container;
import unnamed.NewCampaignScreen;
import unnamed.AppUtils;
import unnamed.BoxLayout;
import unnamed.ScreenManager;
import unnamed.ScrollPane;
import unnamed.LicenseState;
import unnamed.CommandListener;
import unnamed.CampaignStore;
import unnamed.PreviewScreen;
import unnamed.AboutScreen;
import unnamed.LicenseException;
import unnamed.CommandItem;
import unnamed.AlertScreen;
import unnamed.AlertTypeException;
import unnamed.LicenseListener;
import unnamed.AlertBuildException;
import unnamed.RunListener;

public class BTMarketee extends MIDlet implements CommandListener, ItemStateListener, LicenseListener{

    /**
     * Set once in startApp; a non-null value marks that initialization already ran, so later
     * startApp calls return at once.
     */
    public ScreenManager screen;
    /**
     * Campaign being built or run; replaced by Next on the new-campaign screen or by Load, then
     * handed to a new runner.
     */
    public Campaign ActiveCampaign;
    /**
     * Opened under the name "camps" in startApp and persisted under the same name after each new
     * campaign is added.
     */
    public CampaignStore SavedCampaigns;
	
	 /**
	  * Implicit list whose index 0 is Register and index 1 is Trial; the selection handling in the
	  * Displayable commandAction relies on this order.
	  */
	 private List     regOptionList;
	 /**
	  * Item 0 must stay the key TextField, because the register branch casts
	  * registrationForm.get(0).
	  */
	 private Form     registrationForm;
	 private HomeScreen homeScreen;
	 private NewCampaignScreen newCampaignScreen;
	 private CampaignEditor campaignEditorScreen;
	 private PreviewScreen previewScreen;
	 /**
	  * Given to each campaign runner as its listener and also shown as the screen while a campaign
	  * runs.
	  */
	 private RunListener runningScreen;
	 private LogScreen logScreen;
	 
	 /**
	  * Commands are matched by object identity (cmd == field), so each field must be a distinct
	  * instance even when labels repeat.
	  */
	 public MenuCommand menuCmd                  = new MenuCommand("Options"     ,Command.SCREEN  ,1);
	 private MenuCommand okCmd                   = new MenuCommand(Strings.get("OK"),Command.SCREEN,1);
     public final MenuCommand helpCmd            = new MenuCommand("Help"        ,Command.ITEM    ,1);
	 /**
	  * Its text holds the purchase address, which the Buy branches pass to platformRequest.
	  */
	 public final MenuCommand buyCmd             = new MenuCommand("Buy"         ,Command.ITEM    ,1,"http://m.pocketgear.com/us,en,usd/6096591,product-details,BT-Marketee.html");
	 public final MenuCommand activateTrialCmd   = new MenuCommand("Trial "      ,Command.ITEM    ,1);
	 public final MenuCommand minimizeCmd        = new MenuCommand("Minimize"    ,Command.ITEM    ,1);
	 public final MenuCommand registerCmd        = new MenuCommand("Register"    ,Command.ITEM    ,1);
	 public final MenuCommand openCmd            = new MenuCommand("Open"        ,Command.ITEM    ,1); 
	 public final MenuCommand newCampCmd         = new MenuCommand("New Campaign",Command.ITEM    ,1);
	 public final MenuCommand nextCmd            = new MenuCommand("Next"        ,Command.ITEM    ,1);
	 public final MenuCommand backCmd            = new MenuCommand("Back"        ,Command.SCREEN  ,1);
	 public final MenuCommand logCmd 	         = new MenuCommand("View Log"    ,Command.ITEM    ,1);
	 public final MenuCommand loadSavedCampCmd   = new MenuCommand("Load"        ,Command.ITEM    ,1);
	 public final MenuCommand pauseCampCmd       = new MenuCommand("Pause"       ,Command.ITEM    ,1);
	 public final MenuCommand resumeCampCmd      = new MenuCommand("Resume"      ,Command.ITEM    ,1);	 
	 public final MenuCommand stopCampCmd        = new MenuCommand("Stop"        ,Command.ITEM    ,1);	 
	 private MenuCommand closeCmd                = new MenuCommand(Strings.get("Close"),Command.SCREEN  ,1);	
	 private MenuCommand aboutCmd                = new MenuCommand("About"      ,Command.SCREEN  ,1);
	 public final MenuCommand exitCmd            = new MenuCommand("Exit"        ,Command.SCREEN  ,1);
	 /**
	  * Same label as exitCmd but a separate object, so the confirmation alert's answer reaches its
	  * own branch instead of asking again.
	  */
	 public final MenuCommand confirmExitCmd     = new MenuCommand("Exit"        ,Command.SCREEN  ,1);
	 
	 private LicenseManager licenseManager;
	 private LicenseStore   licenseStore;
	 private CampaignRunner campaignRunner;
	 /**
	  * Target of back(); changeScreen and Minimize store the screen being left, and the wizard
	  * Back branches overwrite it with the fixed parent step.
	  */
	 private Widget previousScreen;
	 /**
	  * Holds the items of the Options popup; cleared and refilled on every widget screen change
	  * and edited in place by Pause and Resume.
	  */
	 private Container commandBar;
	 private CommandItem activateTrialItem;
	 private CommandItem registerItem;
	 private CommandItem pauseItem;
	 private CommandItem resumeItem;
	 private CommandItem stopItem;
	 private CommandItem buyItem;
	 private CommandItem aboutItem;
	 private CommandItem exitItem;
	 private CommandItem backItem;
	 private CommandItem logItem;
	 private CommandItem minimizeItem;
	 
	 public BTMarketee(){		 
		new AppUtils(); 
	 }
	 
    protected void destroyApp(boolean unconditional) {
	   // The runner is null until a campaign has been started or loaded, so the check avoids
	   // stopping a missing runner.
	   if(campaignRunner != null)
		  campaignRunner.stop();		
	  
	  // The shared screen manager is released last, after the runner has stopped.
	  ScreenManager.getInstance().release();
	 
	}

	protected void pauseApp() {
	}

	/**
	 * MIDP calls startApp again when the MIDlet resumes from paused (as after Minimize); the store,
	 * the screens and a running campaign are kept then, and the screen it left stays current.
	 */
	protected void startApp() {
		 if(screen != null)
			 return;
		 SavedCampaigns = new CampaignStore();
		 // A failure to open the store is only printed, so startup continues with the store object
		 // created but not opened.
		 try {
				SavedCampaigns.open("camps");
		 } catch (IOException e) {
			 System.err.println(e.toString());
		 }
		 
		 // A missing or unreadable config file is ignored; startup goes on with whatever settings
		 // AppConfig already has.
		 try{
			 AppConfig.load("config.properties");
		 }catch(IOException e){
			 
		 }
     	 // These keys are set after the file load, from the application descriptor and a fixed
     	 // service address.
     	 AppConfig.set("UIEProductId",getAppProperty("UIEProductId"));
	     AppConfig.set("Version", getAppProperty("MIDlet-Version"));
	     AppConfig.set("UIManagerURL","http://ws.example/forwarder/?");
        Display disp = Display.getDisplay(this);
     	SplashScreen splash = new SplashScreen();
		splash.setBackgroundColor(0xFFFFFF);
		splash.setForegroundColor(0x395F79);
		splash.setFullScreenMode(true);
        // If the logo cannot be read, the splash falls back to a text title instead of ending
        // startup.
        try {
	        splash.setLogo(Image.createImage(getClass().getResourceAsStream("/img/logo.png")));
        }catch(Exception e){
    	    System.err.println(e.toString());
            splash.setTitle("BT Mraketee");
        }
		// The splash is made current before style loading and screen building, which follow below.
		disp.setCurrent(splash);

		screen = ScreenManager.create(Display.getDisplay(this));
		screen.setFullScreenMode(true);
		try {
			// Styles must load before any screen is built; on any failure the MIDlet ends at once,
			// leaving the screens and license unset.
			ScreenManager.loadStyles(new PropertiesLoader("file://style/default.properties"));
		} catch (IOException e) {
			System.err.println(e.toString());
			notifyDestroyed();
			return;
		} catch (Exception e) {
			System.err.println(e.toString());
			notifyDestroyed();
			return;
		}
		
		 // Screens are built only after styles load, since returning on failure above skips
		 // everything from here on.
		 homeScreen = new HomeScreen(this);
		 newCampaignScreen = new NewCampaignScreen(this);
		 campaignEditorScreen = new CampaignEditor(this);
		 previewScreen = new PreviewScreen(this);
		 runningScreen = new RunListener(this);
		 regOptionList = new List("Select Registeration option", List.IMPLICIT); 
		 regOptionList.append(registerCmd.getLabel(), null);
		 regOptionList.append(activateTrialCmd.getLabel(), null);
		 regOptionList.setCommandListener(this);
	     registrationForm = new Form("Registeration");
	     // The key field takes at most 8 characters of any kind.
	     registrationForm.append(new TextField("Key", null, 8, TextField.ANY));
	     registrationForm.addCommand(registerCmd);
	     registrationForm.addCommand(activateTrialCmd);
	     registrationForm.addCommand(buyCmd);
	     registrationForm.addCommand(exitCmd);
	     registrationForm.setItemStateListener(this);
	     registrationForm.setCommandListener(this);
	    
	     // Built with backCmd, so leaving the log goes through the plain Back branch and
	     // previousScreen.
	     logScreen = new LogScreen(Display.getDisplay(this), this, backCmd,10000);
	     Logger.setScreen(logScreen);
	     // The same config flag is read by changeScreen to decide whether View Log is offered.
	     Logger.enabled = AppConfig.logEnabled;
	     commandBar = new Container(new BoxLayout(1));
		 // Every item gets one width, the pixel width of the sample text "Longest Item" in the
		 // style font; the menu branch computes the same width for the popup so items fill it
		 // evenly.
		 Font fnt = ScreenManager.getProperties().getFont("font");
		 int width = fnt.stringWidth("Longest Item");
		 // Only the Stop label goes through Strings.get; the other items use their command label
		 // directly.
		 stopItem = new CommandItem(Strings.get(stopCampCmd.getLabel()),width,3);
		 stopItem.setCommand(stopCampCmd);
		 stopItem.setSide((byte) 2);
		 stopItem.setListener(this);
		 stopItem.setFont(fnt);
		 pauseItem = new CommandItem(pauseCampCmd.getLabel(),width,3);
		 pauseItem.setCommand(pauseCampCmd);
		 pauseItem.setSide((byte) 2);
   	 	 pauseItem.setListener(this);
   	 	 pauseItem.setFont(fnt);
		 minimizeItem = new CommandItem(minimizeCmd.getLabel(),width,3);
		 minimizeItem.setCommand(minimizeCmd);
		 minimizeItem.setSide((byte) 2);
		 minimizeItem.setListener(this);
		 minimizeItem.setFont(fnt);
		 resumeItem = new CommandItem(resumeCampCmd.getLabel(),width,3);
		 resumeItem.setCommand(resumeCampCmd);
		 resumeItem.setSide((byte) 2);
		 resumeItem.setListener(this);
		 resumeItem.setFont(fnt);
		 backItem = new CommandItem(backCmd.getLabel(),width,3);
		 backItem.setCommand(backCmd);
		 backItem.setSide((byte) 2);
		 backItem.setListener(this);
		 backItem.setFont(fnt);
	    buyItem = new CommandItem(buyCmd.getLabel(),width,3);
	 	 buyItem.setCommand(buyCmd);
	 	 buyItem.setSide((byte) 2);
	 	 buyItem.setListener(this);
	 	 buyItem.setFont(fnt);
		 logItem = new CommandItem(logCmd.getLabel(),width,3);
		 logItem.setCommand(logCmd);
		 logItem.setSide((byte) 2);
		 logItem.setListener(this);
		 logItem.setFont(fnt);
	     aboutItem = new CommandItem(aboutCmd.getLabel(),width,3);
		 aboutItem.setCommand(aboutCmd);
		 aboutItem.setSide((byte) 2);
		 aboutItem.setListener(this);
		 aboutItem.setFont(fnt);
	     activateTrialItem = new CommandItem(activateTrialCmd.getLabel(),width,3);
		 activateTrialItem.setCommand(activateTrialCmd);
		 activateTrialItem.setSide((byte) 2);
		 activateTrialItem.setListener(this);
		 activateTrialItem.setFont(fnt);
	     registerItem = new CommandItem(registerCmd.getLabel(),width,3);
		 registerItem.setCommand(registerCmd);
		 registerItem.setSide((byte) 2);
		 registerItem.setListener(this);
		 registerItem.setFont(fnt);
	     exitItem = new CommandItem(exitCmd.getLabel(),width,3);
	 	 exitItem.setFont(fnt);
	 	 exitItem.setSide((byte) 2);
	 	 exitItem.setCommand(exitCmd);
	 	 exitItem.setListener(this);
	    
	    
	    
		                // If init fails, an error alert offering exitCmd is shown and startup
		                // stops, so licenseStore stays null and home is never shown.
		                try{	                   
	                        licenseManager = new LicenseManager(this);
		                    licenseManager.init();
		                }catch (final AlertTypeException e1) {
		                   screen.showAlert("Error :" + e1.getMessage(), (byte) 3, (byte) 1, exitCmd, this);
		                   return;
		                }
		                // A failed license load resets the manager and returns without showing
		                // home.
		                licenseStore = new LicenseStore();
						try{
							licenseStore.load();
						}catch(AlertBuildException e){
							licenseManager.reset();
							return;
						}catch(LicenseException e){
							licenseManager.reset();
							return;
						}
                        // Reached only when the screens, the license manager and the stored
                        // license all loaded.
                        homeScreen.show();	
	}
	
	/**
	 * The one-argument message forms pass no command to the alert; the forms taking a MenuCommand
	 * route that command back to commandAction.
	 */
	public void showMsg(String msg){
		 screen.showAlert(msg, (byte) 1, (byte) 1, null, null, true);		
	}
	public void showMsg(String msg,MenuCommand cmd){
		 screen.showAlert(msg, (byte) 1, (byte) 1, cmd, this, true);		
	}
	public void showError(String msg){
		 screen.showAlert(msg, (byte) 3, (byte) 1, null, this, true);		
	}
	/**
	 * Shows the exception's message, which is null for exceptions created without one.
	 */
	public void showError(Exception e){
		 screen.showAlert(e.getMessage(), (byte) 3, (byte) 1, null, null, true);		
	}
	public void showError(Exception e,MenuCommand cmd){
		 screen.showAlert(e.getMessage(), (byte) 3, (byte) 1, cmd, this, true);		
	}
	/**
	 * Dispatches widget and popup commands; Next and Back are also split by the sender's type,
	 * which fixes the wizard order new campaign, editor, preview, run.
	 */
	public void commandAction(Command cmd, Widget item) {	

		Logger.debug("Command " + cmd.getLabel());
		screen.setState(2);
		
		if(cmd == buyCmd){
			try {
				// On success the MIDlet exits so the platform can open the page; if no handler
				// exists it keeps running and only logs.
				platformRequest(buyCmd.getText());
				notifyDestroyed();
			} catch (ConnectionNotFoundException e) {
				System.err.println(e.toString());
				Logger.debug(e.toString());
			}
		}else if(cmd == registerCmd){
			changeScreen(registrationForm);
		}else if(cmd == minimizeCmd){
			// Remembers the current screen, then sets a null current display, asking to go to the
			// background while a running campaign continues.
			previousScreen = screen.getCurrent();
			Display.getDisplay(this).setCurrent(null);			
		}else if(cmd == activateTrialCmd){
			licenseManager.startTrial();	
		}else if(cmd == okCmd){
			try {
				Logger.debug(okCmd.getText());
				// The text was stored by onNewVersionFound; the MIDlet exits after handing the
				// address to the platform.
				platformRequest(okCmd.getText());
				notifyDestroyed();
			} catch (ConnectionNotFoundException e) {
				Logger.error("Version Check", e);
			}			
		}else if(cmd == stopCampCmd){
			// Assumes a runner exists; the Stop item is only put in commandBar for the running
			// screen.
			campaignRunner.stop();			
			homeScreen.show();
		}else if(cmd == pauseCampCmd){
			campaignRunner.pause();
			// Swaps Pause for Resume in the open menu so only the action matching the runner's
			// state is offered.
			commandBar.remove(pauseItem);
			commandBar.add(resumeItem);			
		}else if(cmd == resumeCampCmd){
			campaignRunner.resume();
			commandBar.remove(resumeItem);
			commandBar.add(pauseItem);
		}else if(cmd == helpCmd){
			
		}else if(cmd == newCampCmd){			
			newCampaignScreen.show();
		}else if(cmd == nextCmd && item instanceof NewCampaignScreen){
			// A fresh campaign replaces any earlier ActiveCampaign and takes the target chosen on
			// the new-campaign screen.
			ActiveCampaign = new Campaign();
			ActiveCampaign.setTarget(((NewCampaignScreen)item).getTarget());
			campaignEditorScreen.showEditor();
		}else if(cmd == nextCmd && item instanceof CampaignEditor){
			// The target is read again from the editor, replacing the one set from the
			// new-campaign screen.
			ActiveCampaign.setTarget(campaignEditorScreen.getTarget());			
			try {
				previewScreen.showPreview(ActiveCampaign.getTarget());
				previewScreen.show();
			}catch (IOException e) {
				Logger.error("PreviewScreen", e);
				showError(e);
			}catch(IllegalArgumentException e){
				Logger.error("PreviewScreen", e);
				showError("Selected Content cannot be previewed");
				commandAction(nextCmd,previewScreen);
			}catch(Exception e){
				Logger.error("PreviewScreen", e);
				commandAction(nextCmd,previewScreen);
			}catch(Throwable e){
			   Logger.error("PreviewScreen", e); 
			   commandAction(nextCmd,previewScreen);
			}
		}else if(cmd == nextCmd && item instanceof PreviewScreen){
			try {
				// The editor is shown first, so if starting fails the user is left on the editor
				// with the error alert.
				campaignEditorScreen.show();
				SavedCampaigns.add(ActiveCampaign);
				try{
				      if (SavedCampaigns != null) {
					    // Persist errors are only logged, so the campaign still runs even when it
					    // was not saved.
					    SavedCampaigns.persist("camps");
				      }
				   }catch(IOException e){
					   Logger.error("Store Error", e);
				   }
				// Runner creation and start may throw the record store and Bluetooth exceptions
				// caught below; the running screen appears only after start returns.
				campaignRunner = CampaignRunner.create(ActiveCampaign);
				campaignRunner.setListener(runningScreen);
				campaignRunner.start();
				runningScreen.show();             
				} catch (RecordStoreFullException e) {
					Logger.error("Bluetooth Operation", e);
					showError(e);
				} catch (RecordStoreException e) {
					Logger.error("Bluetooth Operation", e);
					showError(e);
				} catch (BluetoothStateException e) {
					// A Bluetooth state failure gets a plain instruction instead of the exception
					// text.
					Logger.error("Bluetooth Operation", e);
					showMsg("Device Bluetooth is turned off,please turn it on to proceed");
				}catch (IOException e) {
					Logger.error("Bluetooth Operation", e);
					showError(e);
				}catch(Exception e){
					Logger.error("Bluetooth Operation", e); 
			    	showError(e);
			    }
		}else if(cmd == loadSavedCampCmd){
			try {
				// The home list index is used directly as the store index. The store keeps no content
				// bytes, so the target file is read again before the runner is created.
				ActiveCampaign = SavedCampaigns.get(homeScreen.getSelectedIndex());
				ActiveCampaign.getTarget().setData(AppUtils.readFileBytes(ActiveCampaign.getTarget().getValue()));
				campaignRunner = CampaignRunner.create(ActiveCampaign);
				campaignRunner.setListener(runningScreen);
				campaignRunner.start();
				runningScreen.show();
	        } catch (RecordStoreFullException e) {
		    	Logger.error("Bluetooth Operation", e);
				showError(e);
	        } catch (RecordStoreException e) {
	        	Logger.error("Bluetooth Operation", e);
			    showError(e);
	        } catch (BluetoothStateException e) {
	        	Logger.error("Bluetooth Operation", e);
			    showMsg("Device Bluetooth is turned off,please turn it on to proceed");
	        }catch (IOException e) {
	        	Logger.error("Bluetooth Operation", e);
			    showError(e);
	        }catch(Exception e){
	        	Logger.error("Bluetooth Operation", e); 
		    	showError(e);
		    }
		}else if(cmd == backCmd && item instanceof NewCampaignScreen){
			// Each wizard step's Back sets its fixed parent before back(), instead of using the
			// last recorded screen.
			previousScreen = homeScreen;
			back();
		}else if(cmd == backCmd && item instanceof CampaignEditor){
			previousScreen = newCampaignScreen;
			back();
		}else if(cmd == backCmd && item instanceof PreviewScreen){
			previousScreen = campaignEditorScreen;
			back();
		}else if(cmd == backCmd){
			back();
		 }else if(cmd == openCmd){
			   campaignEditorScreen.openCampaign();
		   }else if(cmd == logCmd){
			   logScreen.refresh();
			   changeScreen(logScreen);
		   }else if(cmd == exitCmd){
			   // Exit first asks for confirmation; the alert answers with confirmExitCmd, handled
			   // in the next branch.
			   screen.showAlert("Exit application ?", (byte) 4, (byte) 3, confirmExitCmd, this, true);
				
		   }else if(cmd == confirmExitCmd){
			   // Any result other than 3 ends the MIDlet; a result of 3 keeps it running.
			   if(3 != ((AlertScreen)item).getResult()){
				   notifyDestroyed();
			   }
		   }else if(cmd == closeCmd){
				   
		   }else if(cmd == menuCmd){
			    Font fnt = ScreenManager.getProperties().getFont("font");
				int width = fnt.stringWidth("Longest Item");
		   	 	
		   	 	// limit the popup to three quarters of the screen height
		   	 	int popupHeight = (fnt.getHeight()+2) * commandBar.getItemCount();
		   	 	// Example: a 14-pixel font and 6 items want (14+2)*6 = 96 pixels; on a 120-pixel
		   	 	// screen the cap is 120*3/4 = 90, so 90 is used and the pane scrolls.
		   	 	if(popupHeight > (screen.getHeight()*3/4)){
		   	 		popupHeight =  (screen.getHeight()*3/4);
		   	 	}
					 			  
			   // A new pane wraps the shared commandBar each time, so the items chosen by
			   // changeScreen and the Pause/Resume swaps appear in it.
			   ScrollPane menu = new ScrollPane(commandBar,1,false);
			   // closeCmd reaches the empty branch above, so commandAction does nothing further
			   // for it.
			   menu.setLeftCommand(closeCmd);
			   menu.setCommandListener(this);
			   menu.setScrollable(true);
			   menu.setBordered(true);
			   menu.setPreferredSize(width,popupHeight);
			   screen.showPopup(menu, 2);
		   }else if(cmd == aboutCmd){
			   // A new About screen is built on each request, and changeScreen records the screen
			   // being left so Back returns to it.
			   changeScreen(new AboutScreen(this));
		   }
		
	}
	
	
	 /**
	  * Handles LCDUI displayables: the registration list and form, and alerts that use this
	  * listener. The list test comes first, so any command from regOptionList counts as a
	  * selection.
	  */
	 public void commandAction(final Command cmd, final Displayable disp) {
		        if(disp == regOptionList){	        	 
		        	int i = regOptionList.getSelectedIndex();
		        	// Index 0 is Register and opens the key form; any other index starts a trial.
		        	if(i != 0 )  {
		        		licenseManager.startTrial();
		        		return;
		        	}
		             screen.show(registrationForm);	             
		             
	        	}else if(cmd == exitCmd){	                            
		             notifyDestroyed();	             
	             }else if(cmd == backCmd){	                            
		             screen.show(regOptionList);	             
	             }else if(cmd == buyCmd){
	     			try {
	     				platformRequest(buyCmd.getText());
	     				notifyDestroyed();
	     			} catch (ConnectionNotFoundException e) {
	     				System.err.println(e.toString());
	     				Logger.debug(e.toString());
	     			}
	     		}else if(cmd == registerCmd){
	     			// The key is passed as typed, with no local check of its length or format.
	     			TextField tf = (TextField)registrationForm.get(0);
   	             	licenseManager.register(tf.getString());	                        	            
	     		}else if(cmd == minimizeCmd){
	     			previousScreen = screen.getCurrent();
	     			Display.getDisplay(this).setCurrent(null);			
	     		}else if(cmd == activateTrialCmd){
	     			licenseManager.startTrial();	
	     		}else if(cmd == okCmd){
	     			try {
	     				Logger.debug(okCmd.getText());
	     				platformRequest(okCmd.getText());
	     				notifyDestroyed();
	     			} catch (ConnectionNotFoundException e) {
	     				Logger.error("Version Check", e);
	     			}			
              }
	    }

	 /**
	  * Records the outgoing screen for back(); the command bar is left as it was for plain
	  * displayables.
	  */
	 public void changeScreen(Displayable disp){
			previousScreen = screen.getCurrent();
	     	screen.show(disp);
		 
	 }
	 /**
	  * Refills commandBar: Register and Buy while a trial is active, View Log when logging is on,
	  * then screen items, with About and Exit last. For the running screen with no trial and no
	  * logging it reads Stop, Pause or Resume, Minimize, About, Exit.
	  */
	 public void changeScreen(Widget wgt){
		 previousScreen = screen.getCurrent();
		 commandBar.clear();
		 if(LicenseState.trialActive){
		   commandBar.add(registerItem);
		   commandBar.add(buyItem);
		 }
		 if(AppConfig.logEnabled){
		   commandBar.add(logItem);
		 }
		 if(wgt instanceof HomeScreen){
		   commandBar.add(aboutItem);
		   commandBar.add(exitItem);
		 }else 
		 if(wgt instanceof AboutScreen){
		   commandBar.add(backItem);
		   commandBar.add(exitItem);
		 }else{
		   if(wgt instanceof RunListener) {
			 commandBar.add(stopItem);
			// Needs campaignRunner set whenever the running screen is shown; the state string
			// "Paused" selects Resume, any other state selects Pause.
			if(campaignRunner.getState().equals("Paused")) {
				 commandBar.add(resumeItem);
			}else{
				 commandBar.add(pauseItem);
			}
			commandBar.add(minimizeItem);			 
		   }else if(wgt instanceof NewCampaignScreen){
		     commandBar.add(backItem);
		   }else if(wgt instanceof CampaignEditor) {
		     commandBar.add(backItem);
		   }else if(wgt instanceof PreviewScreen){
		     commandBar.add(backItem);
		   }
		   commandBar.add(aboutItem);
		   commandBar.add(exitItem);
		 }
		 screen.show(wgt);
	 }
	 public void back(){
		 // Since changeScreen records the screen being left, two backs in a row toggle between the
		 // same two screens.
		 changeScreen(previousScreen);
	 }
	public void quit(){
		 notifyDestroyed();
	 }

	Form getRegistrationForm(){
		return registrationForm;
	}


	public void onNewVersionFound(String newversion,String url) {	
		// The address is trimmed and kept in okCmd, whose branches open it and exit.
		okCmd.setText(url.trim());
		screen.showAlert("New Version found :"+newversion, (byte) 1, (byte) 1, okCmd, this);		
	}


	public void onRegisterationNotValid(String msg) {
			 // An invalid registration returns to the register-or-trial choice.
			 screen.show(regOptionList);
	}


	public void onTrialValid(String key) {
		// The flag is set before saving so the next changeScreen adds Register and Buy; a save
		// failure is only printed and home still shows.
		LicenseState.trialActive = true;
		try {
			licenseStore.setKeyName("trial");
			licenseStore.setValue(key);
			licenseStore.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
		homeScreen.show();		
	}


	public void onTrialNotValid(String msg) {
	    screen.showAlert(msg, (byte) 3, (byte) 1, buyCmd, this);
	}


	public void onRegisterationError(String msg) {
		// Uses a plain LCDUI alert whose dismiss listener sends the user back to the key form.
		final Alert alert = new Alert("Error", msg, null, AlertType.ERROR);
    	alert.setCommandListener(new AlertDismissListener(this));
    	screen.show(alert);
	}


	public void onRegisterationValid(String type,String key) {
		try {
			licenseStore.setKeyName(type);
			licenseStore.setValue(key);
			licenseStore.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Only the type "trial" turns on the trial flag; other types are saved without changing
		// it.
		if(type.equals("trial")){
			LicenseState.trialActive = true;
		}
		homeScreen.show();
	}


	public void onRegisterationDone(String key) {
		try {
			// Saved under the key name "reg"; home is shown first, then the thanks message.
			licenseStore.setKeyName("reg");
			licenseStore.setValue(key);
			licenseStore.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
		homeScreen.show();
	     showMsg("Thanks for registeration");	      	
		
	}
	/**
	 * Only prints text field edits to standard output; the key is not checked while it is typed.
	 */
	public void itemStateChanged(Item item) {

        // Print content of text field when it changes
        if (item instanceof TextField) {
            System.out.println("Text field content: <" + ((TextField)item).getString() + ">");
        }

    }

}
