package courier.anulacion.schema;

import java.util.List;

public interface DocumentoType {

    public String getNumeroReferencia();

    public void setNumeroReferencia(String numeroreferencia);

    public String getTipo();

    public void setTipo(String tipo0);

    public String getVersion();

    public void setVersion(String version0);

    public DocumentoType.FechasType getFechas();

    public void setFechas(DocumentoType.FechasType fechas0);

    public String getIdDocumentoServidor();

    public void setIdDocumentoServidor(String iddocumentoservidor);

    public DocumentoType.ParticipacionesType getParticipaciones();

    public void setParticipaciones(DocumentoType.ParticipacionesType participaciones0);

    public DocumentoType.ObservacionesType getObservaciones();

    public void setObservaciones(DocumentoType.ObservacionesType observaciones0);

    public String getTipoAccion();

    public void setTipoAccion(String tipoaccion);

    public interface ParticipacionesType {

        public DocumentoType.ParticipacionesType.ParticipacionType getParticipacion();

        public void setParticipacion(DocumentoType.ParticipacionesType.ParticipacionType participacion0);

        public interface ParticipacionType {

            public String getTipoId();

            public void setTipoId(String tipoid);

            public String getNacionId();

            public void setNacionId(String nacionid);

            public String getValorId();

            public void setValorId(String valorid);

            public String getNombre();

            public void setNombre(String nombre0);

            public String getNombres();

            public void setNombres(String nombres0);

        }
    }


    public interface FechasType {

        public DocumentoType.FechasType.FechaType getFecha();

        public void setFecha(DocumentoType.FechasType.FechaType fecha0);

        public interface FechaType {

            public String getValor();

            public void setValor(String valor0);

            public String getNombre();

            public void setNombre(String nombre0);

        }
    }


    public interface ObservacionesType {

        public List getObservacion();


        public interface ObservacionType {

            public String getFecha();

            public void setFecha(String fecha0);

            public String getNombre();

            public void setNombre(String nombre0);

            public String getContenido();

            public void setContenido(String contenido0);

            public String getLoginUsuario();

            public void setLoginUsuario(String loginusuario);

        }
    }


}
