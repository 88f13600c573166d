package pelmedor.summary;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class WriterThread extends Thread {
  private static BlockingQueue ready;

  static {
    // The queue is bounded at 30000, and put uses add, which throws when the queue is full.
    ready = new ArrayBlockingQueue(30000);
  }

  public static void put(Object o) {
    ready.add(o);
  }

  public void run() {
    try {
      while (true) {
        Object o = ready.take();

        // Any object that is not a FileNode ends the loop.
        if (!(o instanceof FileNode))
          break;

        ((FileNode) o).output();
      }

    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
  }
}
