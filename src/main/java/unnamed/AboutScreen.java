package unnamed;

import com.belterio.btmarketee.BTMarketee;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class AboutScreen extends ScrollPane
{
    private final Container items = new Container(new BoxLayout(1));

    public AboutScreen(BTMarketee app)
    {
        super(null, 1, true);
        try
        {
            items.add(new TextLine(Image.createImage("/img/logo.png")));
            items.add(new TextLine( "Version : " +AppConfig.getProperty("Version")));
            items.add(new TextLine( "Copyright 2010\n www.vendor.example "));
            if(BuildFlags.freeVersion)
            {
                items.add(new TextLine("Free version and not for selling or commercial usage"));
                items.add(new TextLine("for enquirers and commercial licensing email : sales@vendor.example"));
            }
            items.add(new TextLine("for support email : support@vendor.example"));
            setContent(items);
            addCommand(app.backCmd);
            setApp(app);
            setTitle("About");
        }
        catch(IOException ioexception)
        {
            // Reached when the logo resource cannot be read; the content, back command and title
            // that come later in the try are then never applied.
            ioexception.printStackTrace();
        }
    }
}
