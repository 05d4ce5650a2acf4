/*
 * Sends the campaign runner's current request as one file to a single recipient over OBEX, as a
 * reusable Runnable. Before each run the caller fills the public url, key and recipient fields.
 * Progress goes into the shared static AppState.state and into the runner's send-status table
 * under key as "recipient|state", first with the sending state and then with the outcome. Whether
 * the run succeeds or fails, the task then sets the state back to idle and pushes itself onto the
 * runner's task pool for the next recipient.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;

final class ObexSendTask
    implements Runnable
{

    /**
     * Passed to Connector.open; it must name an OBEX client endpoint, because the opened
     * connection is cast to ClientSession.
     */
    public String url;
    /**
     * Key of this recipient's entry in the send-status table; each run writes that entry twice,
     * once at the start and once in the finally block.
     */
    public String key;
    public String recipient;

    public ObexSendTask(CampaignRunner campaignrunner)
    {
        this.campaignrunner = campaignrunner;
    }

    public void run()
    {
        AppState.state = "snd";
        CampaignRunner.setStatus(campaignrunner,"Sending to " + recipient);
        CampaignRunner.getSendStatus(campaignrunner).put(key,recipient + "|" + AppState.state);        
        Logger.info("Sending to ["+recipient +"] Started");
        ClientSession clientsession = null;
        try
        {
            clientsession = (ClientSession)Connector.open(url, Connector.READ_WRITE);
            HeaderSet headerset = clientsession.createHeaderSet();
            // A connect reply other than OK ends the attempt with an IOException before any header
            // or data is sent.
            HeaderSet response = clientsession.connect(null);
            if(response.getResponseCode() != ResponseCodes.OBEX_HTTP_OK) {
                throw new IOException("err in con : " + response.getHeader(HeaderSet.DESCRIPTION));
            }               
            headerset.setHeader(HeaderSet.NAME, campaignrunner.request.getName());
            headerset.setHeader(HeaderSet.TYPE, campaignrunner.request.getLabel());
            // The length header carries the byte count of the same array that is written to the
            // stream below.
            headerset.setHeader(HeaderSet.LENGTH, new Long(campaignrunner.request.getData().length));
            Operation operation = clientsession.put(headerset);
            OutputStream outputstream = operation.openOutputStream();
            outputstream.write(campaignrunner.request.getData());
            outputstream.flush();
            outputstream.close();
            // A phone that declines the file answers the PUT with a code other than OK.
            if(operation.getResponseCode() != ResponseCodes.OBEX_HTTP_OK) {
                throw new IOException("refused : " + operation.getResponseCode());
            }
            operation.close();
            campaignrunner.statusBar.showSuccess();
            AppState.state = "success";
        } 
        catch(IOException ioexception)
        {
            Logger.error("OBEXConnector|run|IOException" + ioexception.getMessage(), ioexception);
            campaignrunner.statusBar.showFailure();
            AppState.state = "failed";
        }
        catch(Exception exception)
        {
            Logger.error("OBEXConnector|run|Exception" + exception, exception);
            campaignrunner.statusBar.showFailure();
            AppState.state = "failed";
        } 
        finally
        {
            if(clientsession != null)
                try
                {
                    clientsession.close();
                }
                catch(IOException closeError)
                {
                    Logger.error("OBEXConnector|" + closeError.getMessage(), closeError);
                }            
            // Overwrites the entry written at the start, so a reader sees, for example,
            // "recipient|success" or "recipient|failed" instead of the sending state.
            CampaignRunner.getSendStatus(campaignrunner).put(key,recipient + "|" + AppState.state);   
            Logger.info("Sending to ["+recipient +"] End|"+AppState.state);  
            CampaignRunner.setStatus(campaignrunner,"Sending to ["+recipient +"]"+AppState.state);
            AppState.state = "idle";
            // Returning the task to the pool comes last, after its fields have been read for the
            // final status; whoever takes it next must set url, key and recipient again.
            CampaignRunner.getTaskPool(campaignrunner).tasks.push(this);
        }
    }
    /**
     * Set once by the constructor; it supplies the request, the status bar, the status table and
     * the task pool.
     */
    private final CampaignRunner campaignrunner;
}
