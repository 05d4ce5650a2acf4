package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.TimerTask;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.RemoteDevice;

final class DeviceScanTask extends TimerTask {
	private final CampaignRunner scanner;

	DeviceScanTask(CampaignRunner scanner) {
		this.scanner = scanner;
	}

	public final void run() {
		try {
			Logger.info("Devices scan started");
			CampaignRunner.setStatus(scanner, "Devices scan started");
			Logger.debug("Thread Count|" + Thread.activeCount());
			
			// generate enquire listener
			CampaignRunner.setInquiryListener(scanner, new InquiryListener(scanner));
			
			// The lock is held while the inquiry starts, so the inquiry thread cannot notify
			// before this thread waits.
			synchronized (CampaignRunner.getInquiryLock(scanner)) {
				// startInquiry returning false means no inquiry was started, so the scan ends.
				if (!scanner.agent.startInquiry(DiscoveryAgent.GIAC, CampaignRunner.getInquiryLock(scanner))) {
					throw new ScreenException((byte) 0);
				}
				// Waits for a notification from the inquiry thread
				CampaignRunner.getInquiryLock(scanner).wait();
			}
			
			// If the runner was paused or stopped during the inquiry, no service search runs and
			// the found devices stay in the list.
			if (!CampaignRunner.getState(scanner).equals("Paused") && !CampaignRunner.getState(scanner).equals("Stopped")) {
				Logger.info("Found = "+CampaignRunner.getDevices(scanner).size()+" device");
				CampaignRunner.setStatus(scanner, "Found devices count ="+CampaignRunner.getDevices(scanner).size());
				
				CampaignRunner.setResultsHandler(scanner, new ResultsHandler(scanner));
				
				synchronized (CampaignRunner.getResultsLock(scanner)) {
					Enumeration devicesEnum = CampaignRunner.getDevices(scanner).elements();
					while (devicesEnum.hasMoreElements()) {
						if (CampaignRunner.getState(scanner).equals("Paused") || CampaignRunner.getState(scanner).equals("Stopped")) {
							return;
						}
						try {
							final RemoteDevice device = (RemoteDevice) devicesEnum.nextElement();
							
							Logger.info("OBEX srv search|"+device.getFriendlyName(false));
				            // Services are searched one device at a time, and each search waits
				            // for its notify on the results lock.
				            scanner.agent.searchServices(null, CampaignRunner.getUuidSet(scanner), device, CampaignRunner.getResultsLock(scanner));
				            
				            CampaignRunner.getResultsLock(scanner).wait();
							
						} catch (InterruptedException e) {
							// Any failure on one device is reported to the failure handler, and
							// the loop moves on to the next device.
							Logger.error("OBEX srv search|"+e.getMessage(), e);					
							scanner.failureHandler.handleFailure();
						} catch (BluetoothStateException e) {
							Logger.error("OBEX srv search|"+e.getMessage(), e);
							scanner.failureHandler.handleFailure();
						} catch (IOException e) {
							Logger.error("OBEX srv search|"+e.getMessage(), e);
							scanner.failureHandler.handleFailure();
						} catch (Exception e) {
							Logger.error("OBEX srv search|"+e.getMessage(), e);
							scanner.failureHandler.handleFailure();
						}
					}
					// The list is cleared only after a full pass; returning early on pause or stop
					// leaves it untouched.
					CampaignRunner.getDevices(scanner).removeAllElements();
				}
			}
		
		} catch (ScreenException e) {
			Logger.error("OBEX", e);
		} catch (BluetoothStateException ex) {
			Logger.error("OBEX", ex);
		} catch (Exception ex) {
			Logger.error("OBEX", ex);
		}
	}
}
