/*
 * Subcommand that deletes one container, named by type and guide number, through
 * Operaciones.deleteByContainer. That method sends an HTTP DELETE and prints the reply text.
 */
package comandos;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

@Command(
        name = "eliminarContenedor",
        headerHeading = "Uso:%n%n",
        synopsisHeading = "%n",
        descriptionHeading = "%nDescripcion:%n%n",
        parameterListHeading = "%nParametros:%n",
        optionListHeading = "%nOpciones:%n",
        header = "Elimina un contenedor en Azure Courier",
        description = "Elimina un contenedor, removiendo todas las imagenes relacionadas a el")
public class EliminarContenedor extends Comando {

    @Option(names = { "-g", "--guia" },
            required = true,
            description = "indicar numero de guia")
    String guia;

    @Option(names = { "-t", "--tipo" },
            required = true,
            description = "indicar si es guia o manifiesto (g o m)")
    String tipo;

    @Override
    public void run() {
        // Both options are required, so picocli has filled guia and tipo before this call.
        op.deleteByContainer(guia, tipo);
    }
}
