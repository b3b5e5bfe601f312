/*
 * Runs a document query through Start behind a modal "Buscando..." window and keeps the result
 * vector for getTramitados. Callers set parent, sms, id and the filter fields with the setters,
 * call run, then read getTramitados. The window stays open until the Start call returns. The id
 * field picks the query: "T" searches by date range and optionally by state, "U" fetches a
 * reference's history, and "E" fetches one reference.
 */
package courier.gui.tramitados.action;

import courier.gui.util.BarraEstado;
import courier.gui.util.Util;

import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import sms.soap.Start;

public class BuscarAction extends Action {

    ApplicationWindow window;
    private Composite parent;
    private String[]  sms;
    private String    id;
    private String    tpDoc;
    private String    tpDocVersion;
    private String    fcDesde;
    private String    fcHasta;
    private String    tpAccion;
    private String    nroRef;
    private Vector tramitados;
    private String    tpEstado;


    public BuscarAction(ApplicationWindow w) {
        window = w;
    }

    public void setSms(String[] sms) {
        this.sms = sms;
    }

    public void setFcDesde(String fcDesde) {
        this.fcDesde = fcDesde;
    }

    public void setFcHasta(String fcHasta) {
        this.fcHasta = fcHasta;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNroRef(String nroRef) {
        this.nroRef = nroRef;
    }

    public void setParent(Composite parent) {
        this.parent = parent;
    }

    public void setTpAccion(String tpAccion) {
        this.tpAccion = tpAccion;
    }

    public void setTpDoc(String tpDoc) {
        this.tpDoc = tpDoc;
    }

    public void setTpDocVersion(String tpDocVersion) {
        this.tpDocVersion = tpDocVersion;
    }
    
    public void setTpEstado(String tpEstado) {
        this.tpEstado = tpEstado;
    }
    
    public void run() {
        // The shell is application modal, so input to other windows is blocked while the query
        // runs.
        Shell shell = new Shell(parent.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
        try {
            shell.setSize(340, 70);
            Util.centraVentana(shell);
            shell.setText("Buscando...");
            shell.setImage(new Image(parent.getDisplay(),"src/img/logo_ventana_smdt_16px.gif"));
            // SWT images are not freed with their widget, so the icon is disposed when the shell
            // is disposed, whether by close or by the catch block.
            shell.addListener(SWT.Dispose, ev -> shell.getImage().dispose());
            BarraEstado be = new BarraEstado(shell, 100);
            be.getPb().setSelection(1400);

            shell.open();

            Start start = new Start();
            start.main(sms);


            // A fresh empty vector is the result when id matches none of "T", "U" or "E".
            tramitados = new Vector();
            
            if (id.equals("T")) {
                // A tpEstado of "T" means no state filter, so the call without a state is used.
                if (!tpEstado.equals("T")) {
                     tramitados = start.getDocsTramitadosPorEstado(fcDesde, fcHasta, tpDoc, tpDocVersion, tpEstado);
                } else {
                     tramitados = start.getDocsTramitados(fcDesde, fcHasta, tpDoc, tpDocVersion);
                }
            } else if (id.equals("U")) {
                tramitados = start.getDocTramitadoHist(nroRef, tpDoc, tpDocVersion);
            } else if (id.equals("E")) {
                if (start.isDocProcesado(nroRef)) {
                    tramitados = start.getDocTramitado(nroRef, tpDoc, tpDocVersion, "1", "I");
                } else {
                    // A one-element marker vector tells callers that the reference has not been
                    // processed, rather than giving a data result.
                    tramitados.add("doc_no_procesado");
                }
            }
            shell.close();
        } catch (Exception e) {
            // Any exception, including a NullPointerException from an unset id or tpEstado,
            // replaces the whole result with a single "error" marker.
            shell.dispose();
            e.printStackTrace();
            tramitados = new Vector();
            tramitados.add("error");
        }
    }

    /**
     * Returns null before the first run.
     */
    public Vector getTramitados() {
        return tramitados;
    }

}
