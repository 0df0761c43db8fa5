/*
 * Entry point of a picocli command-line tool. main hands the arguments to picocli, which runs the
 * named subcommand. With no subcommand, run only prints the list of operation names.
 */
import comandos.CargaImagen;
import comandos.DescargarContenedor;
import comandos.DescargarRangoFecha;
import comandos.EliminarContenedor;
import comandos.EliminarRangoFecha;

import picocli.CommandLine;
import picocli.CommandLine.Command;

@Command(subcommands = { CargaImagen.class, EliminarContenedor.class, EliminarRangoFecha.class,
        DescargarContenedor.class, DescargarRangoFecha.class})
public class Principal implements Runnable {

    public static void main(String[] args) {
        CommandLine.run(new Principal(), args);
    }

    @Override
    public void run() {
        System.out.println("Seleccionar operacion a realizar: cargaImagen, eliminarContenedor, eliminarRangoFecha,"
                + "descargarContenedor, descargarRangoFecha");
    }

}
