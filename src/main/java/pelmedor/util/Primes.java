/*
 * Finds primes by counting upward, with a command-line timer.
 */
package pelmedor.util;

/**
 *    Prime selector.
 *
 */
public class Primes{

    public static void main(String [] args) {

        // The argument is the start value; prints the prime found and the elapsed milliseconds.
        int test = Integer.parseInt(args[0]);

        long begin = System.nanoTime();

        int prime = selectPrime(test);

        long end = System.nanoTime();

        System.out.println(prime + " : " + Double.toString((end - begin)/(1000.0 * 1000.0)));
    }

    public static int selectPrime(int p){

        // Returns the first number from p upward that passes isPrime, e.g. 8 -> 9 (divisible by 3)
        // -> 10 -> 11.
        while (!isPrime(p)) {

            p++;
        }

        return p;
    }

    public static int selectPrimeCandidate(int num){

        do {

            num++;

        } while(((num & 1) <= 0) || (num % 5 == 0));

        return num;
    }

    private static boolean isPrime(int num){

        if ((num < 2) || ((num & 1) <= 0) || (num != 5 && num % 5 == 0)) {

            return false;
        }

        // Trial division runs from num/2 down to 3; e.g. for 9 it tries 4, then 3 divides it, so 9
        // is rejected.
        for (int i = num / 2; i > 2; i--) { // bottom out at 2

            if ((num % i) == 0) {

                return false;
            }
        }

        return true;
    }
}
