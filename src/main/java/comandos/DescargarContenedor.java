/*
 * Subcommand that fetches what the service holds for one container, named by type and guide
 * number. One of two flags picks the call: --contenido goes through
 * Operaciones.downloadByContainer, and --url goes through downloadUrlByContainer to get the file
 * URLs. Both calls print the server reply.
 */
package comandos;

import picocli.CommandLine.ArgGroup;
import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

@Command(
        name = "descargarContenedor",
        headerHeading = "Uso:%n%n",
        synopsisHeading = "%n",
        descriptionHeading = "%nDescripcion:%n%n",
        parameterListHeading = "%nParametros:%n",
        optionListHeading = "%nOpciones:%n",
        header = "Descarga un contenedor en Azure Courier",
        description = "Descarga un contenedor, descargando todas las imagenes relacionadas a el")
public class DescargarContenedor extends Comando {

    @Option(names = { "-g", "--guia" },
            required = true,
            description = "indicar numero de guia")
    String guia;

    @Option(names = { "-t", "--tipo" },
            required = true,
            description = "indicar si es guia o manifiesto (g o m)")
    String tipo;

    /**
     * exclusive together with multiplicity 1 makes picocli require exactly one of the two flags,
     * so this group is set when run starts and only one branch fires.
     */
    @ArgGroup(exclusive = true, multiplicity = "1")
    OpcionesDescarga exclusive;

    static class OpcionesDescarga {
        @Option(names = "--contenido", arity = "0", required = true,
                description = "descargar contenido un zip")
        boolean contenido;

        @Option(names = "--url", arity = "0", required = true,
                description = "descargar URL de los archivos")
        boolean url;
    }

    @Override
    public void run() {
        // Each flag has arity 0, so its presence alone sets it to true.
        if (this.exclusive.contenido){
            op.downloadByContainer(guia, tipo); 
        } else if (this.exclusive.url) {
            op.downloadUrlByContainer(guia, tipo);
        }        
    }
}
