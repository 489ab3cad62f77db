/*
 * Supplies a HomeView through getHomeView, its only method.
 */
package app.view;

public interface ViewProvider {

    HomeView getHomeView();
}
