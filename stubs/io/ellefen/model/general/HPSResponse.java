package io.ellefen.model.general;

/** Stand-in for the SDK's answer wrapper. */
public class HPSResponse<T> {

    private final T response;

    public HPSResponse(T response) {
        this.response = response;
    }

    public T getResponse() {
        return response;
    }
}
