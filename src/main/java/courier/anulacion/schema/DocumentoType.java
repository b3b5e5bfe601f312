/*
 * Declares the get/set contract for a document record: a reference number, type, version, server
 * document id and action type, plus nested groups for dates, participations and observations.
 * Callers build a record by creating each nested object separately and attaching it to its parent
 * with that parent's setter. The date and participation groups each hold one child object, while
 * the observation group holds a List.
 */
package courier.anulacion.schema;

import java.util.List;

public interface DocumentoType {

    /**
     * Every scalar property here is a plain String, so this contract does not parse or check
     * values such as the version or the action type.
     */
    public String getNumeroReferencia();

    public void setNumeroReferencia(String numeroReferencia);

    public String getTipo();

    public void setTipo(String tipo);

    public String getVersion();

    public void setVersion(String version);

    public DocumentoType.FechasType getFechas();

    public void setFechas(DocumentoType.FechasType fechas);

    public String getIdDocumentoServidor();

    public void setIdDocumentoServidor(String idDocumentoServidor);

    public DocumentoType.ParticipacionesType getParticipaciones();

    public void setParticipaciones(DocumentoType.ParticipacionesType participaciones);

    public DocumentoType.ObservacionesType getObservaciones();

    public void setObservaciones(DocumentoType.ObservacionesType observaciones);

    public String getTipoAccion();

    public void setTipoAccion(String tipoAccion);

    /**
     * Holds one Participacion through a single get/set pair rather than a collection, unlike
     * ObservacionesType, which exposes a List.
     */
    public interface ParticipacionesType {

        public DocumentoType.ParticipacionesType.ParticipacionType getParticipacion();

        public void setParticipacion(DocumentoType.ParticipacionesType.ParticipacionType participacion);

        public interface ParticipacionType {

            public String getTipoId();

            public void setTipoId(String tipoId);

            public String getNacionId();

            public void setNacionId(String nacionId);

            public String getValorId();

            public void setValorId(String valorId);

            public String getNombre();

            public void setNombre(String nombre);

            public String getNombres();

            public void setNombres(String nombres);

        }
    }


    public interface FechasType {

        public DocumentoType.FechasType.FechaType getFecha();

        public void setFecha(DocumentoType.FechasType.FechaType fecha);

        public interface FechaType {

            public String getValor();

            public void setValor(String valor);

            public String getNombre();

            public void setNombre(String nombre);

        }
    }


    public interface ObservacionesType {

        /**
         * There is no setter, and the List is untyped, so the compiler does not check that its
         * elements are ObservacionType objects.
         */
        public List getObservacion();


        public interface ObservacionType {

            public String getFecha();

            public void setFecha(String fecha);

            public String getNombre();

            public void setNombre(String nombre);

            public String getContenido();

            public void setContenido(String contenido);

            public String getLoginUsuario();

            public void setLoginUsuario(String loginUsuario);

        }
    }


}
