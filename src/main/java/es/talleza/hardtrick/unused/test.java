/*
 * Declares a class whose single static method has an empty body.
 */
package es.talleza.hardtrick.unused;

public class test {

    public static void test(){
    }
}
