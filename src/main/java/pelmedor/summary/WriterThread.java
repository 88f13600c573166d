package pelmedor.summary;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class WriterThread extends Thread {
  private static BlockingQueue ready;

  static {
    // The queue is bounded at 30000, and put waits while the queue is full.
    ready = new ArrayBlockingQueue(30000);
  }

  public static void put(Object o) {
    try {
      ready.put(o);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  public void run() {
    try {
      while (true) {
        Object o = ready.take();

        // Any object that is not a FileNode ends the loop.
        if (!(o instanceof FileNode))
          break;

        // A node that fails is reported, and the nodes after it are still written.
        try {
          ((FileNode) o).output();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
  }
}
