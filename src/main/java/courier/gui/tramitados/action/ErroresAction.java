/*
 * Shows the errors and warnings logged for a rejected document in a modal two-pane window. Each
 * pane is filled by its own server call. run builds the window, then calls getDetLogMFRechazado
 * once with "e" and once with "w". Each call opens its own "Recuperando..." progress shell and
 * asks Start for the log, then keeps only the entries of the requested kind. The window opens only
 * if the error text is non-blank; otherwise it is disposed unseen. Set parent, sms, nroRef and
 * tpDoc before run.
 */
package courier.gui.tramitados.action;

import courier.gui.util.BarraEstado;
import courier.gui.util.Util;

import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import sms.soap.Start;

public class ErroresAction extends Action {

    ApplicationWindow  window;
    private String[]   sms;
    private Composite  parent;
    private String     nroRef;
    private String     tpDoc;
    private String     errorTitulo;

    public ErroresAction(ApplicationWindow w) {
        window = w;
    }

    public void setSms(String[] sms) {
        this.sms = sms;
    }

    public void setErrorTitulo(String errorTitulo) {
        this.errorTitulo = errorTitulo;
    }

    public void setNroRef(String nroRef) {
        this.nroRef = nroRef;
    }

    public void setParent(Composite parent) {
        this.parent = parent;
    }

    public void setTpDoc(String tpDoc) {
        this.tpDoc = tpDoc;
    }


    public void run() {
        final Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);

        shell.setSize(417, 430);
        Util.centraVentana(shell);
        // The title is built from tpDoc and errorTitulo, so null values show up as "null" in it.
        shell.setText("Errores/Warnings :: SNA-" + tpDoc + "-1.0-" + errorTitulo + ".xml");
        shell.setImage(new Image(parent.getDisplay(),"src/img/logo_ventana_smdt_16px.gif"));
        final Font negrita = new Font(shell.getDisplay(), "Tahoma", 7, SWT.BOLD);
        final Font normal = new Font(shell.getDisplay(), "Tahoma", 8, SWT.NORMAL);
        // The icon and both fonts are disposed here, on shell disposal, because SWT does not free
        // them with the widgets.
        shell.addListener(SWT.Dispose, ev -> {
            shell.getImage().dispose();
            negrita.dispose();
            normal.dispose();
        });


        Label lb = new Label(shell, SWT.NONE);
        lb.setSize(100, 20);
        lb.setLocation(5, 10);
        lb.setFont(negrita);
        lb.setText("Errores:");

        final Text e = new Text(shell, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        e.setEditable(false);
        e.setSize(400, 150);
        e.setLocation(5, 30);
        e.setBackground(new Color(shell.getDisplay(), 255, 255, 230));
        e.setFont(normal);
        e.setForeground(new Color(shell.getDisplay(), 240, 0, 0));


        lb = new Label(shell, SWT.NONE);
        lb.setSize(100, 20);
        lb.setLocation(5, 190);
        lb.setFont(negrita);
        lb.setText("Warnings:");

        final Text w = new Text(shell, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        w.setEditable(false);
        w.setSize(400, 150);
        w.setLocation(5, 210);
        w.setBackground(new Color(shell.getDisplay(), 255, 255, 230));
        w.setFont(normal);
        w.setForeground(new Color(shell.getDisplay(), 0, 0, 240));

        Button cerrar = new Button(shell,SWT.NONE);
        cerrar.setSize(80,25);
        cerrar.setLocation(168,370);
        cerrar.setText("Cerrar");
        cerrar.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                shell.close();
            }
        });

        // Each of the two calls makes its own request and may show its own message box, so a
        // failing server can produce the same message twice.
        String detLogE = getDetLogMFRechazado(nroRef, "e");
        String detLogW = getDetLogMFRechazado(nroRef, "w");

        // The window is only shown when there are errors to report
        if (detLogE != null && !detLogE.trim().equals("")) {
            e.setText(detLogE);

            // Warnings are only filled in when there are errors; a document with warnings but no
            // errors gets no window at all.
            if (detLogW != null && !detLogW.trim().equals(""))
                w.setText(detLogW);

            shell.open();
        } else {
            // Disposing rather than closing a never-opened shell still fires the dispose listener,
            // so the icon and fonts are freed.
            shell.dispose();
        }
    }

    /**
     * Returns the matching entries of kind tpDetalle ("e" or "w"), numbered and joined, or an
     * empty string after any message box. The returned string is empty when there are no records,
     * when the server reports an error, or when an exception is caught.
     */
    private String getDetLogMFRechazado(String nroRef, String tpDetalle) {
        String detalle = new String();
        // The counter advances only on matching entries, so each kind is numbered 1, 2, 3 without
        // gaps.
        int nro = 1;
        
        Shell shell = new Shell(parent.getShell().getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
        try {
            barraEstado(shell);
            shell.open();

            Start start = new Start();
            start.main(sms);

            Vector retValue  = start.getLogDocRechazado(nroRef, tpDoc);
            // The progress shell is closed before the results are examined, so message boxes open
            // over the parent and not over it.
            shell.close();

            // First element is a status marker; the log entries follow it, each prefixed with "E" or "W"
            if (!retValue.get(0).toString().equals("error")) {
                // An empty vector fails at get(0) above and ends in the catch block. A vector
                // holding only the marker takes the "no records" branch.
                if (retValue.size() > 1) {
                    for (int i = 1; i < retValue.size(); i++) {
                        String st = (String) retValue.get(i);

                        if (st.startsWith("E") && tpDetalle.equals("e"))
                            detalle += nro++ + ") " + st.substring(2, st.length()) + "\n\n";
                        else if (st.startsWith("W") && tpDetalle.equals("w"))
                            detalle += nro++ + ") " + st.substring(2, st.length()) + "\n\n";
                    }
                    
                    return detalle;
                } else {
                    MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
                    msnBox.setText("Errores");
                    msnBox.setMessage("No existen registros para el documento seleccionado");
                    msnBox.open();
                }
            } else {
                MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
                msnBox.setText("Errores");
                msnBox.setMessage("Error en respuesta del Servidor. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
                msnBox.open();
            }
        } catch (Exception e) {
            // Disposal here covers the case where the exception came before close, so the modal
            // progress shell does not stay open.
            shell.dispose();
            e.printStackTrace();
            MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
            msnBox.setText("Errores");
            msnBox.setMessage("Error en respuesta del Servidor. No se pudo leer el registro de errores del documento");
            msnBox.open();
        }
        return detalle;
    }

    /**
     * Sizes the shell to 340x70 and centres it on the primary monitor. Its title is
     * "Recuperando..." and it carries a progress bar. For example, on a 1920x1080 monitor at
     * origin 0,0, x = (1920 - 340) / 2 = 790 and y = (1080 - 70) / 2 = 505.
     */
    private void barraEstado(Composite shell) {
        shell.setSize(340, 70);

        Monitor primary = shell.getDisplay().getPrimaryMonitor();
        Rectangle bounds = primary.getBounds();
        Rectangle rect = shell.getBounds();

        int x = bounds.x + (bounds.width - rect.width) / 2;
        int y = bounds.y + (bounds.height - rect.height) / 2;

        shell.setLocation(x, y);

        // getShell on a Shell returns that same shell, so these calls set the title and icon of
        // the progress window itself.
        shell.getShell().setText("Recuperando...");
        shell.getShell().setImage(new Image(parent.getShell().getDisplay(),"src/img/logo_ventana_smdt_16px.gif"));
        shell.addListener(SWT.Dispose, ev -> shell.getShell().getImage().dispose());

        BarraEstado be = new BarraEstado(shell, 100);
        be.getPb().setSelection(1400);
    }
}
