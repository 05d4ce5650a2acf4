/*
 * Stand-in for a phone in Bluetooth range (an outside thing, not part of the app): an emulated
 * BlueCove device (-Dbluecove.stack=emulator, on the air server that bluecove.emu.rmiRegistryHost
 * and bluecove.emu.rmiRegistryPort name) offering OBEX Object Push (UUID 0x1105). It saves each
 * file pushed to it into a folder and prints its name, MIME type and size. In "refuse" mode it
 * answers every push with Forbidden and saves nothing, as a phone whose user declines the file.
 * Usage: java ReceivingPhone FOLDER [refuse]   (stubs/receiving-phone/phone.sh runs it)
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

public class ReceivingPhone extends ServerRequestHandler {
    private final File folder;
    private final boolean refuse;

    ReceivingPhone(File folder, boolean refuse) {
        this.folder = folder;
        this.refuse = refuse;
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args[0]);
        boolean refuse = args.length > 1 && args[1].equals("refuse");
        folder.mkdirs();
        LocalDevice device = LocalDevice.getLocalDevice();
        device.setDiscoverable(DiscoveryAgent.GIAC);
        SessionNotifier notifier = (SessionNotifier) Connector.open("btgoep://localhost:" + new UUID(0x1105)
                + ";name=OBEX Object Push");
        System.out.println("Phone " + device.getBluetoothAddress() + " ready, "
                + (refuse ? "refusing pushes" : "saving pushes to " + folder));
        while (true) {
            notifier.acceptAndOpen(new ReceivingPhone(folder, refuse));
        }
    }

    public int onConnect(HeaderSet request, HeaderSet reply) {
        return ResponseCodes.OBEX_HTTP_OK;
    }

    public int onPut(Operation op) {
        try {
            HeaderSet headers = op.getReceivedHeaders();
            String name = (String) headers.getHeader(HeaderSet.NAME);
            String type = (String) headers.getHeader(HeaderSet.TYPE);
            InputStream in = op.openInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0;) {
                data.write(buffer, 0, n);
            }
            in.close();
            // Refusal is answered only after the whole object has been read, so the sender gets
            // Forbidden at the end of the transfer, not before it.
            if (refuse) {
                System.out.println("Refused " + name + " (" + type + ") " + data.size() + " bytes");
                return ResponseCodes.OBEX_HTTP_FORBIDDEN;
            }
            FileOutputStream out = new FileOutputStream(new File(folder, new File(name).getName()));
            data.writeTo(out);
            out.close();
            System.out.println("Received " + name + " (" + type + ") " + data.size() + " bytes");
            return ResponseCodes.OBEX_HTTP_OK;
        } catch (IOException e) {
            System.out.println("Failed: " + e);
            return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
        }
    }
}
