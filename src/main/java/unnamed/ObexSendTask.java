package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;

/**
 * Reusable send job. The url, key and recipient must be set before each run, and the task returns
 * itself to the runner's pool when done.
 */
final class ObexSendTask
    implements Runnable
{

    public String url;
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
        (CampaignRunner.getSendStatus(campaignrunner)).put(key,recipient + "|" + AppState.state);        
        Logger.info("Sending to ["+recipient +"] Started");
        ClientSession clientsession = null;
        try
        {
            HeaderSet headerset = null;
            Operation operation = null;
            // Mode 3 is Connector.READ_WRITE.
            clientsession = (ClientSession)Connector.open(url, 3);
            headerset = clientsession.createHeaderSet();
            HeaderSet response = clientsession.connect(null);
            // 160 is the OBEX OK response code
            if(response.getResponseCode() != 160) {
                throw new IOException((new StringBuffer()).append("err in con : ").append((String)response.getHeader(5)).toString());
            }               
            // OBEX header ids: 1 name, 66 type, 195 length
            headerset.setHeader(1, campaignrunner.request.getName());
            headerset.setHeader(66, campaignrunner.request.getLabel());
            headerset.setHeader(195, new Long(campaignrunner.request.getData().length));
            operation = clientsession.put(headerset);
            OutputStream outputstream = operation.openOutputStream();
            outputstream.write(campaignrunner.request.getData());
            outputstream.flush();
            outputstream.close();
            // A phone that declines the file answers the PUT with a code other than 160.
            if(operation.getResponseCode() != 160) {
                throw new IOException("refused : " + operation.getResponseCode());
            }
            operation.close();
            campaignrunner.statusBar.showSuccess();
            // Success is recorded only after the whole payload is written and the operation is
            // closed.
            AppState.state = "success";
        } 
        catch(IOException ioexception)
        {
            Logger.error((new StringBuffer()).append("OBEXConnector|run|IOException").append(ioexception.getMessage()).toString(), ioexception);
            campaignrunner.statusBar.showFailure();
            AppState.state = "failed";
        }
        catch(Exception exception)
        {
            Logger.error((new StringBuffer()).append("OBEXConnector|run|Exception").append(exception.toString()).toString(), exception);
            campaignrunner.statusBar.showFailure();
            AppState.state = "failed";
        } 
        finally
        {
            // A failed close is only logged, and the outcome already recorded stands.
            if(clientsession != null)
                try
                {
                    clientsession.close();
                }
                catch(IOException ioexception1)
                {
                    Logger.error((new StringBuffer()).append("OBEXConnector|").append(ioexception1.getMessage()).toString(), ioexception1);
                }            
            (CampaignRunner.getSendStatus(campaignrunner)).put(key,recipient + "|" + AppState.state);   
            Logger.info("Sending to ["+recipient +"] End|"+AppState.state);  
            CampaignRunner.setStatus(campaignrunner,"Sending to ["+recipient +"]"+AppState.state);
            // The shared state goes back to idle before the task is pooled for another send.
            AppState.state = "idle";
            // This must stay last, because once pooled another send may reuse this object and
            // overwrite its fields.
            CampaignRunner.getTaskPool(campaignrunner).tasks.push(this);
        }
    }
    private final CampaignRunner campaignrunner;
}
