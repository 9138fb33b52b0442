// Stand-in for the vendor's signature-pad Forms bean, which no registry serves. No pad is attached:
// SHOWDESKSIGN returns a blank white signature as a Base64-encoded JPEG of the size that was set.
package oracle.forms.fd.digital_signature;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import oracle.forms.properties.ID;

public class DigitalSignature {
    public static final ID SETJPEGWIDTH = new ID("SETJPEGWIDTH");
    public static final ID SETJPEGHEIGHT = new ID("SETJPEGHEIGHT");
    public static final ID SETJPEGQUALITY = new ID("SETJPEGQUALITY");
    public static final ID SETPRINTWIDTH = new ID("SETPRINTWIDTH");
    public static final ID SETPENTHICKNESS = new ID("SETPENTHICKNESS");
    public static final ID SETRGBTHRESHOLD = new ID("SETRGBTHRESHOLD");
    public static final ID SETCOMPANYNAME = new ID("SETCOMPANYNAME");
    public static final ID SETMESSAGETEXT = new ID("SETMESSAGETEXT");
    public static final ID SHOWMSGTEXT = new ID("SHOWMSGTEXT");
    public static final ID SETTRANSID = new ID("SETTRANSID");
    public static final ID SHOWDESKSIGN = new ID("SHOWDESKSIGN");

    private final Map<ID, Object> values = new HashMap<>();

    public boolean setProperty(ID id, Object value) {
        values.put(id, value);
        return true;
    }

    public Object getProperty(ID id) {
        if (id != SHOWDESKSIGN) {
            return values.get(id);
        }
        int width = Integer.parseInt(values.getOrDefault(SETJPEGWIDTH, 300).toString());
        int height = Integer.parseInt(values.getOrDefault(SETJPEGHEIGHT, 150).toString());
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
